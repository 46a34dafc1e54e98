/*
 * Opens FullStatementFragment's date picker for the field that was clicked. Both modes run the
 * same code, so mode does not change the behaviour.
 */
package app.fragments;

import android.view.View;
import android.widget.EditText;

import dialogs.MessageDialog;

public final class FieldClickListener implements View.OnClickListener {
    public final int mode;
    public final FullStatementFragment owner;

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                final FullStatementFragment owner = this.owner;
                final MessageDialog progressDialog = FullStatementFragment.progressDialog;
                // The clicked view is cast to EditText, so attaching this listener to any other
                // kind of view throws ClassCastException on click.
                owner.showDatePicker((EditText)v);
                break;
            }
            default: {
                final FullStatementFragment owner = this.owner;
                final MessageDialog progressDialog = FullStatementFragment.progressDialog;
                owner.showDatePicker((EditText)v);
            }
        }
    }

    public FieldClickListener(FullStatementFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
