/*
 * Puts the date chosen in a DatePickerDialog into an EditText as day-month-year text. Both
 * branches of the switch on target build the same text, so target does not change the output.
 */
package app.ui.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    // 0 when opened from UpdateBeneficiaryFragment, any other value for the registration screen
    public final int target;
    public final Fragment fragment; // The fragment instance
    public final EditText dateField;

    public DatePickerListener(Fragment fragment, EditText dateField, int target) {
        this.target = target;
        this.fragment = fragment;
        this.dateField = dateField;
    }
    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        switch (target) {
            case 0:
            {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                long selectedDateInMillis = calendar.getTimeInMillis();
                new Date(selectedDateInMillis);
                dateField.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date(selectedDateInMillis)));
                return;
            }
            default:
            {
                // Same steps as case 0, so any target other than 0 yields identical text.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                long selectedDateInMillis = calendar.getTimeInMillis();
                new Date(selectedDateInMillis);
                dateField.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date(selectedDateInMillis)));
                return;
            }
        }
    }
}
