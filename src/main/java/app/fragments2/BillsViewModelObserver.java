/*
 * Copies a saved bill from BillsViewModel into BillsPaymentFragment: when result emits, the
 * fragment's account name, meter number, service name and service title are set and shown in its
 * views. The field mapping reverses the ApiResult that onError stores.
 */
package app.fragments2;

import androidx.lifecycle.Observer;

import java.util.Objects;

import app.model.ApiResult;
import app.viewmodel.BillsViewModel;
import dialogs.MessageDialog;

public final class BillsViewModelObserver implements Observer {
	public final BillsPaymentFragment fragment;
	public final BillsViewModel viewModel;

	@Override
	public final void onChanged(Object value) {
		ApiResult result = (ApiResult) value;
		// Removing itself first makes this a one-time fill, so later emissions do not overwrite
		// the fields.
		viewModel.result.removeObserver(this);
		BillsPaymentFragment paymentFragment = this.fragment;
		MessageDialog progressDialog = BillsPaymentFragment.progressDialog;
		Objects.requireNonNull(paymentFragment);
		paymentFragment.accountName = result.title;
		paymentFragment.meterNumber = result.message;
		paymentFragment.serviceName = result.link;
		paymentFragment.serviceTitle = result.detail;
		paymentFragment.meterNumberEditText.setText(paymentFragment.meterNumber);
		paymentFragment.accountNameEditText.setText(paymentFragment.accountName);
		paymentFragment.titleTextView.setText(paymentFragment.serviceTitle);
	}

	public BillsViewModelObserver(BillsPaymentFragment fragment, BillsViewModel viewModel) {
		this.fragment = fragment;
		this.viewModel = viewModel;
	}
}
