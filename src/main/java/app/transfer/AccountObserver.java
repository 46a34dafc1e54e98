/*
 * Copies the account name and number of a stored AccountEntity into a TransferFragment's fields
 * and text views, so the confirmation and transfer that follow use that saved recipient.
 */
package app.transfer;

import androidx.lifecycle.Observer;

import app.model.AccountEntity;
import app.saved.SavedItemViewModel;

import java.util.Objects;

// Fills in the saved account once, then stops observing.
public final class AccountObserver implements Observer {
    public final  TransferFragment fragment;
    public final  SavedItemViewModel viewModel;

    public AccountObserver(TransferFragment fragment, SavedItemViewModel savedItemViewModel) {
        this.fragment = fragment;
        this.viewModel = savedItemViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        AccountEntity accountEntity = (AccountEntity) obj;
        // Removed before the fields are written, so any later emission of the same LiveData leaves
        // the fragment unchanged.
        this.viewModel.savedItem.removeObserver(this);
        TransferFragment transferFragment = this.fragment;
        int i = TransferFragment.DEFAULT_ID;
        Objects.requireNonNull(transferFragment);
        // A null value reaching this observer throws NullPointerException here.
        transferFragment.accountName = accountEntity.accountName;
        transferFragment.recipient = accountEntity.accountNumber;
        transferFragment.accountNameView.setText(accountEntity.accountName);
        transferFragment.accountNumberView.setText(transferFragment.recipient);
    }
}
