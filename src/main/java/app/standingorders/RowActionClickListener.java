/*
 * Handles taps on rows of three different adapters, chosen by kind. Kind 0 is a guarantor row.
 * Kind 1 is an account product row that opens AccountOpeningFragment with the Product as the
 * serialized "product" argument. Every other kind treats the row as a TransferItem and routes on
 * its code to a transfer screen, or shows an alert. Each branch casts adapter, item and the
 * adapter's listener target to fixed types, so the creator must match kind to the adapter it
 * passes.
 */
package app.standingorders;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;
import com.ixranor.kps.adapters.AdapterTransfers;
import com.ixranor.kps.ui.activities.AccountOpeningActivity;

import app.accounts.AccountOpeningFragment;
import dialogs.MessageDialog;
import app.handlers.ActivityCallbacks;
import app.handlers.CallbackAdapter;
import app.handlers.DialogDismissAdapter;
import app.models.Product;
import app.models.TransferItem;
import app.transfer.AccountTransferFragment;
import app.transfer.TransferFragment;
import app.transfer.TransferMenuFragment;
import app.util.ViewHelpers;

import java.util.Objects;

public final class RowActionClickListener implements View.OnClickListener {


	/** Selects which row action is run */
	public final int kind;
	/**
	 * The adapter that created this listener. Branches read its listener to find the activity or
	 * fragment to act on.
	 */
	public final RecyclerView.Adapter adapter;
	/**
	 * The row's data object, cast per branch to Product or TransferItem. Kind 0 does not read it.
	 */
	public final Object item;


	@Override
	public final void onClick(View v) {
	    switch (kind) {
		    case 0 :
		        GuarantorAdapter guarantorAdapter = (GuarantorAdapter) adapter;
		        Objects.requireNonNull(guarantorAdapter);
				// The row has no action: R8 left a call on a listener that is always null.
				return;
			case 1 :
                AccountProductAdapter accountProductAdapter = (AccountProductAdapter) adapter;
                Product product = (Product) item;
                androidx.fragment.app.FragmentActivity activity = ((AccountOpeningActivity) ( (CallbackAdapter) accountProductAdapter.listener).target);
                Objects.requireNonNull(activity);
                androidx.fragment.app.FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                AccountOpeningFragment accountOpeningFragment = new AccountOpeningFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("product", product);
                accountOpeningFragment.setArguments(bundle);
                androidx.fragment.app.FragmentTransaction supportFragmentTransaction = supportFragmentManager.beginTransaction();
                supportFragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                // The fragment is added over android.R.id.content and pushed on the back stack, so
                // Back returns to the product list beneath it.
                supportFragmentTransaction.add(android.R.id.content, accountOpeningFragment, null);
                supportFragmentTransaction.addToBackStack(null);
                supportFragmentTransaction.commit();
				return;
            default :
                AdapterTransfers adapterTransfers = (AdapterTransfers) adapter;
                TransferItem transferOption = (TransferItem) item;
                TransferMenuFragment transferMenuFragment = (TransferMenuFragment) ( (ActivityCallbacks) adapterTransfers.listener).target;
                MessageDialog messageDialog = TransferMenuFragment.progressDialog;
                Objects.requireNonNull(transferMenuFragment);
                String str = transferOption.code;
                String str2 = transferOption.name;
                // A transfer option with a null code throws NullPointerException here, before the
                // string switch, which would also throw on null.
                Objects.requireNonNull(str);
                String str3 = str;
                String str4 = str2;
                androidx.fragment.app.Fragment fragment;
                // The codes are matched exactly and case-sensitively. EFT and OWNT open screens,
                // PESA only shows an alert, and any other code makes the tap do nothing.
                switch (str) {
                    case "EFT":
                        fragment = new TransferFragment();
                        break;
                    case "OWNT":
                        fragment = new AccountTransferFragment();
                        break;
                    case "PESA":
                        MessageDialog messageDialog2 = TransferMenuFragment.progressDialog;
                        // Reuses the menu's static progress dialog as a one-button "Coming Soon!"
                        // alert whose confirm button dismisses it through DISMISS_TRANSFER_MENU.
                        ViewHelpers.fillDialog(messageDialog2, "Alert!", "Coming Soon!", "OK", false);
                        messageDialog2.cancelListener = null;
                        messageDialog2.confirmListener = DialogDismissAdapter.DISMISS_TRANSFER_MENU;
                        messageDialog2.changeAlertType(1, false);
                        TransferMenuFragment.progressDialog.show();
                        return;
                    default:
                        return;
                }
                // The chosen screen is opened together with the option's code and name.
                transferMenuFragment.openFragment(fragment, str3, str4);
                return;
        }
	}

	public RowActionClickListener(RecyclerView.Adapter adapter, Object item, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
	}
}
