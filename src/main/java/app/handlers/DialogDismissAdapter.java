/*
 * Dismisses one of many static progress or loading dialogs when a MessageDialog action fires, with
 * the dialog chosen by the integer type. Each public constant is a shared instance bound to one
 * type, so callers pass a constant instead of creating new objects. The handler holds no screen
 * reference and reads each dialog through its class. It also serves as a window-insets listener
 * that turns system-window insets into view margins, and that path ignores type entirely.
 */
package app.handlers;

import android.view.View;
import android.view.ViewGroup;

import com.ixranor.kps.ui.activities.ConfirmNewPinActivity;

import app.fragments.FullStatementFragment;
import app.fragments2.TillNumberFragment;
import app.fragments3.SellSharesFragment;
import app.loyalty.LoyaltyPointsFragment;
import app.loyalty.LoyaltyTransferFragment;
import app.payments.ExternalStoFragment;
import app.payments.OwnAccountStoFragment;
import app.landetra.LandeTraCardFragment;
import app.landetra.LandeTraListFragment;
import app.landetra.LandeTraPhoneFragment;
import app.landetra.LandeTraTransferFragment;
import app.reports.AgentWithdrawalFragment;
import app.savings.FixedDepositDepositFragment;
import app.savings.FixedDepositOpenFragment;
import app.savings.SavingsDepositFragment;
import app.savings.SavingsWithdrawalFragment;
import app.savings.WithdrawLockSavingsFragment;
import app.transfer.AccountTransferFragment;
import app.transfer.TransferMenuFragment;
import dialogs.MessageDialog;
import app.ui.fragments.RequestsFragment;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Shared dialog-dismiss callback and window-insets listener; the type field selects
 * which static dialog is dismissed.
 */
public final class DialogDismissAdapter implements MessageDialog.ActionCallback, OnApplyWindowInsetsListener {

    /**
     * Fixed at construction and read only by onAction.
     */
    public final int type;

    public DialogDismissAdapter(int type) { this.type = type; }

    /**
     * Each constant's number matches a case in onAction; for example, DISMISS_TILL_NUMBER (3)
     * dismisses TillNumberFragment's dialog.
     */
    public static final DialogDismissAdapter DISMISS_CONFIRM = new DialogDismissAdapter(0);
    public static final DialogDismissAdapter DISMISS_FULL_STATEMENT = new DialogDismissAdapter(1);
    public static final DialogDismissAdapter DISMISS_TWO = new DialogDismissAdapter(2);
    public static final DialogDismissAdapter DISMISS_TILL_NUMBER = new DialogDismissAdapter(3);
    public static final DialogDismissAdapter DISMISS_AGENT_WITHDRAWAL = new DialogDismissAdapter(4);
    public static final DialogDismissAdapter DISMISS_REQUESTS = new DialogDismissAdapter(5);
    public static final DialogDismissAdapter DISMISS_ACCOUNT_TRANSFER = new DialogDismissAdapter(6);
    public static final DialogDismissAdapter DISMISS_TRANSFER_MENU = new DialogDismissAdapter(7);
    public static final DialogDismissAdapter DISMISS_LOYALTY_POINTS = new DialogDismissAdapter(8);
    public static final DialogDismissAdapter DISMISS_LOYALTY_TRANSFER = new DialogDismissAdapter(9);
    public static final DialogDismissAdapter DISMISS_LANDETRA_TRANSFER = new DialogDismissAdapter(10);
    public static final DialogDismissAdapter DISMISS_LANDETRA_LIST = new DialogDismissAdapter(11);
    public static final DialogDismissAdapter DISMISS_LANDETRA_PHONE = new DialogDismissAdapter(12);
    public static final DialogDismissAdapter DISMISS_LANDETRA_CARD = new DialogDismissAdapter(13);
    public static final DialogDismissAdapter DISMISS_FIXED_DEPOSIT_DEPOSIT = new DialogDismissAdapter(14);
    public static final DialogDismissAdapter DISMISS_FIXED_DEPOSIT_OPEN = new DialogDismissAdapter(15);
    public static final DialogDismissAdapter DISMISS_SAVINGS_WITHDRAWAL = new DialogDismissAdapter(16);
    public static final DialogDismissAdapter DISMISS_SAVINGS_DEPOSIT = new DialogDismissAdapter(17);
    public static final DialogDismissAdapter DISMISS_LOCK_WITHDRAWAL = new DialogDismissAdapter(18);
    public static final DialogDismissAdapter DISMISS_SELL_SHARES = new DialogDismissAdapter(19);
    /**
     * Types 19 and 20 share one case, so both constants dismiss the same SellSharesFragment
     * dialog.
     */
    public static final DialogDismissAdapter DISMISS_SELL_SHARES_FALLBACK = new DialogDismissAdapter(20);
    public static final DialogDismissAdapter DISMISS_EXTERNAL_STO = new DialogDismissAdapter(21);
    public static final DialogDismissAdapter DISMISS_OWN_ACCOUNT_STO = new DialogDismissAdapter(22);

    @Override
    public final void onAction() {
        // Each branch reads a static field, so the dialog dismissed is whichever instance was last
        // stored there, whatever screen is showing; if that field is null, a NullPointerException
        // is thrown.
        switch (type) {
            case 0: ConfirmNewPinActivity.progressDialog.dismiss(); break;
            case 1: FullStatementFragment.progressDialog.dismiss(); break;
            case 3: TillNumberFragment.progressDialog.dismiss(); break;
            case 4: AgentWithdrawalFragment.progressDialog.dismiss(); break;
            case 5: RequestsFragment.loadingDialog.dismiss(); break;
            case 6: AccountTransferFragment.progressDialog.dismiss(); break;
            case 7: TransferMenuFragment.progressDialog.dismiss(); break;
            case 8: LoyaltyPointsFragment.progressDialog.dismiss(); break;
            case 9: LoyaltyTransferFragment.progressDialog.dismiss(); break;
            case 10: LandeTraTransferFragment.dialog.dismiss(); break;
            case 11: LandeTraListFragment.progressDialog.dismiss(); break;
            case 12: LandeTraPhoneFragment.progressDialog.dismiss(); break;
            case 13: LandeTraCardFragment.progressDialog.dismiss(); break;
            case 14: FixedDepositDepositFragment.progressDialog.dismiss(); break;
            case 15: FixedDepositOpenFragment.progressDialog.dismiss(); break;
            case 16: SavingsWithdrawalFragment.progressDialog.dismiss(); break;
            case 17: SavingsDepositFragment.progressDialog.dismiss(); break;
            case 18: WithdrawLockSavingsFragment.progressDialog.dismiss(); break;
            case 19:
            case 20: SellSharesFragment.progressDialog.dismiss(); break;
            case 21: ExternalStoFragment.progressDialog.dismiss(); break;
            // Reached by type 22 and by any number that has no case of its own.
            default: OwnAccountStoFragment.progressDialog.dismiss(); break;
        }
    }

    // Applies the insets as the view's margins and consumes them
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Takes the system-window insets in pixels; for example, a 24-pixel status bar and a
        // 48-pixel navigation bar give a top margin of 24 and a bottom margin of 48.
        Insets values = insets.getSystemWindowInsets();
        // The cast requires the view's parent to supply MarginLayoutParams; any other kind of
        // layout params throws ClassCastException.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        margins.leftMargin = values.left;
        margins.bottomMargin = values.bottom;
        margins.rightMargin = values.right;
        margins.topMargin = values.top;
        // Setting the params back makes the view request a new layout with the updated margins.
        view.setLayoutParams(margins);
        // CONSUMED stops the insets from reaching the view's children, so they are not applied a
        // second time.
        return WindowInsetsCompat.CONSUMED;
    }
}
