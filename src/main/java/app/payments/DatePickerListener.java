/*
 * Turns a date chosen in a DatePickerDialog into dd-MM-yyyy text in one EditText, for whichever
 * fragment created the listener. The constructor fixes the fragment, the field and an int kind.
 * onDateSet branches on kind, checks that the fragment is non-null, builds the date in a Calendar
 * and writes the formatted text. All three branches format and write the date the same way and
 * differ only in the fragment type they read.
 */
package app.payments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dialogs.MessageDialog;
import app.fragments.FullStatementFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * Writes the picked date into textField as dd-MM-yyyy. Kinds 0 and 1 serve any standing-order
 * screen; any other kind needs a FullStatementFragment, or the cast throws.
 */
public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final int kind;
    public final Fragment fragment;
    public final EditText textField;

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // kind selects the fragment that opened the picker; each writes the date as dd-MM-yyyy
        switch (this.kind) {
            case 0: {
                Fragment stoFragment = this.fragment;
                TextView dateView = this.textField;
                MessageDialog messageDialog = ExternalStoFragment.progressDialog;
                // A null fragment throws NullPointerException here, before the field is touched,
                // so the field keeps its old text.
                Objects.requireNonNull(stoFragment);
                Calendar cal = Calendar.getInstance();
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. DatePicker months
                // are zero-based like Calendar's, so monthOfYear passes through unchanged:
                // monthOfYear 0 with day 7 prints as 07-01 followed by the year. The time of day
                // stays at the current time, and the date-only pattern drops it.
                cal.set(1, year);
                cal.set(2, monthOfYear);
                cal.set(5, dayOfMonth);
                Long date = cal.getTimeInMillis();
                new Date(date);
                dateView.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date(date)));
                return;
            }
            case 1: {
                Fragment stoFragment = this.fragment;
                TextView dateView = this.textField;
                MessageDialog messageDialog = ExternalStoFragment.progressDialog;
                Objects.requireNonNull(stoFragment);
                Calendar cal = Calendar.getInstance();
                cal.set(1, year);
                cal.set(2, monthOfYear);
                cal.set(5, dayOfMonth);
                Long date = cal.getTimeInMillis();
                new Date(date);
                dateView.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date(date)));
                return;
            }
            default: {
                // The cast runs before the null check. A fragment of any other type throws
                // ClassCastException, while a null fragment passes the cast and then fails at
                // requireNonNull.
                FullStatementFragment statementFragment = (FullStatementFragment) this.fragment;
                TextView dateView = this.textField;
                MessageDialog messageDialog = FullStatementFragment.progressDialog;
                Objects.requireNonNull(statementFragment);
                Calendar cal = Calendar.getInstance();
                cal.set(1, year);
                cal.set(2, monthOfYear);
                cal.set(5, dayOfMonth);
                Long date = cal.getTimeInMillis();
                new Date(date);
                dateView.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date(date)));
                return;
            }
        }
    }

    /**
     * The argument order differs from the field order: fragment, then field, with kind last.
     */
    public DatePickerListener(Fragment fragment, EditText textInputEditText, int i) {
        this.kind = i;
        this.fragment = fragment;
        this.textField = textInputEditText;
    }
}
