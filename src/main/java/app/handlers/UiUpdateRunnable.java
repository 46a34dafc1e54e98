package app.handlers;

import android.view.View;

import com.ixranor.kps.ui.activities.ValidateOTPActivity;
import com.ixranor.kps.ui.activities.ValidateTXNOTPActivity;

import app.database2.BillDaoImpl;
import app.fragments.FavoritesFragment;
import app.model.ApiResult;

/**
 * Screen updates selected by `kind`. `value` must be a String for kinds 0 and 1 and an ApiResult
 * otherwise.
 */
public final class UiUpdateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    @Override
    public final void run() {
        switch (this.kind) {
            // Fills in the OTP read from SMS and only then enables the terms checkbox.
            case 0:
                ((ValidateOTPActivity) this.target).otpInput.setText((String) value);
                ((ValidateOTPActivity) this.target).termsCheckBox.setEnabled(true);
                ((ValidateOTPActivity) this.target).otpFromSms = (String) value;
                ((ValidateOTPActivity) this.target).okImage.setVisibility(View.VISIBLE);
                ((ValidateOTPActivity) this.target).progressBar.setVisibility(View.INVISIBLE);
                return;

            case 1:
                ((ValidateTXNOTPActivity) this.target).otpInput.setText((String) value);
                ((ValidateTXNOTPActivity) this.target).termsCheckBox.setEnabled(true);
                ((ValidateTXNOTPActivity) this.target).otpFromSms = (String) value;
                ((ValidateTXNOTPActivity) this.target).okImage.setVisibility(View.VISIBLE);
                ((ValidateTXNOTPActivity) this.target).progressBar.setVisibility(View.INVISIBLE);
                return;

            default:
                // delete the item inside a database transaction, then close the progress dialog
                BillDaoImpl dao = (BillDaoImpl) ((FavoritesFragment) this.target).database.billDao();
                dao.database.assertNotSuspendingTransaction();
                dao.database.beginTransaction();
                // The call in finally runs even if the delete throws. In that case the progress
                // dialog below stays open and the exception propagates.
                try {
                    dao.deletionAdapter.handle((ApiResult) value);
                    dao.database.setTransactionSuccessful();
                } finally {
                    dao.database.endTransaction();
                }
                ((FavoritesFragment) this.target).progressDialog.dismiss();
                return;
        }
    }

    public UiUpdateRunnable(Object target, Object value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }
}
