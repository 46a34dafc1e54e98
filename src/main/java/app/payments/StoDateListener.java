/*
 * Writes the day picked in a DatePickerDialog into an EditText, formatted as dd-MM-yyyy. Both
 * switch branches perform the same steps, so the result does not depend on the mode passed to the
 * constructor.
 */
package app.payments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import androidx.fragment.app.Fragment;

import dialogs.MessageDialog;

public final class StoDateListener implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final Fragment owner;
    public final EditText dateField;

    public StoDateListener(Fragment owner, EditText dateField, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.dateField = dateField;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        switch (mode) {
            case 0: {
                Fragment owner = this.owner;
                TextView dateField = this.dateField;
                MessageDialog progressDialog = OwnAccountStoFragment.progressDialog;
                // The Calendar starts at the current moment, and only year, month and day are
                // replaced. DatePicker and Calendar.MONTH both count months from 0, so the month
                // passes through unchanged.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, day);

                Long dateTime = (Long) c.getTimeInMillis();
                new Date(dateTime);

                // A month index of 2 with day 5 is written as "05-03-" followed by the four-digit
                // year.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                dateField.setText(dateFormat.format(new Date(dateTime)));
                break;
            }
            default: {
                Fragment owner = this.owner;
                TextView dateField = this.dateField;
                MessageDialog progressDialog = OwnAccountStoFragment.progressDialog;
                // This branch repeats the case-0 steps exactly, with the same format.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, day);

                Long dateTime = (Long) c.getTimeInMillis();
                new Date(dateTime);

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                dateField.setText(dateFormat.format(new Date(dateTime)));
                break;
            }
        }
    }
}
