package app.handlers;

import android.view.View;

import com.ixranor.kps.ui.activities.BillsActivity;

import app.landetra.LandeTraListFragment;

/**
 * Click handler that dismisses a shared static dialog, chosen by type.
 */
public final class DismissClickListener implements View.OnClickListener {

    public final int type;

    public DismissClickListener(int type) { this.type = type; }

    /**
     * These are shared instances. Type 0 dismisses BillsActivity's static dialog; any other value
     * dismisses LandeTraListFragment's phone dialog.
     */
    public static final DismissClickListener BILLS_DISMISS = new DismissClickListener(0);
    public static final DismissClickListener DIALOG_DISMISS = new DismissClickListener(1);

    @Override
    public final void onClick(View view) {
        // Any non-zero type, not just 1, takes the LandeTra branch.
        if (type == 0) {
            BillsActivity.dialog.dismiss();
        } else {
            LandeTraListFragment.phoneDialog.dismiss();
        }
    }
}
