/*
 * Dialog action callback that dismisses the owning LoanRequestFragment's loadingDialog when fired;
 * kind selects a switch branch, but 0 and every other value end in the same dismiss call.
 */
package app.loans;

import dialogs.MessageDialog;

public final class DismissAction implements MessageDialog.ActionCallback
{
    public final LoanRequestFragment owner;
    public final int kind;

    public DismissAction(LoanRequestFragment fragment, int type)
    {
        this.kind = type;
        this.owner = fragment;
    }

    @Override
    public final void onAction()
    {
        switch(this.kind)
        {
            case 0:
                owner.loadingDialog.dismiss();
                break;

            default:
                owner.loadingDialog.dismiss();
        }
    }
}
