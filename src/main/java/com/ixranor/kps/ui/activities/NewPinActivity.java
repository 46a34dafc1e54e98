/*
 * Collects a four-digit PIN from an on-screen keypad. onClick handles keys 1 to 5 and
 * onClickNewPin handles 6 to 0, and both pass the digit to appendDigit. appendDigit builds up pin,
 * masks the next empty field, and enables OK once four digits are in. clearPin resets the fields
 * and the stored digits. The OK button goes to DialogClickListener, the delete button goes to
 * ClickRouter, and oldPassword is taken from the "oldpassword" intent extra.
 */
package com.ixranor.kps.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixranor.kps.R;
import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;

import config.ApiKeys;

import app.standingorders.DialogClickListener;
import app.standingorders.ClickRouter;

public class NewPinActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * This character is shown in each filled field in place of the real digit.
     */
    public static final Character MASK_CHAR = '\u273D';
    public static final String KEY_FIRST = ApiKeys.PRIMARY_KEY;
    public static final String KEY_SECOND = ApiKeys.SECONDARY_KEY;

    /**
     * pin holds the digits entered so far, in order, and stays null until the first key press.
     */
    public String pin = null;

    /**
     * Each field holds the digit shown in the matching input, or null while that input is empty.
     * appendDigit fills them in order.
     */
    public String firstDigit, secondDigit, thirdDigit, fourthDigit;

    public ImageView okButton;

    public TextInputEditText firstDigitInput, secondDigitInput, thirdDigitInput, fourthDigitInput;


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pin);

        // Initialize all pin entry views
        firstDigitInput = findViewById(R.id.et_input_one);
        secondDigitInput = findViewById(R.id.et_input_two);
        thirdDigitInput = findViewById(R.id.et_input_three);
        fourthDigitInput = findViewById(R.id.et_input_four);

        // Initialize other buttons
        okButton = findViewById(R.id.pin_pad_ok);
        okButton.setOnClickListener(new DialogClickListener(this, 5));
        // OK starts disabled and becomes enabled only when appendDigit reaches four digits.
        okButton.setEnabled(false);

        ImageView deleteButton = findViewById(R.id.delete_pin_pad);
        deleteButton.setOnClickListener(new ClickRouter(this, 7));

        Intent intent = getIntent();
        oldPassword = intent.getStringExtra("oldpassword");


        // clearPin calls setText on the four inputs, so it must run after the findViewById calls
        // above.
        clearPin();

    }

    public String oldPassword;

    public final void clearPin() {
        firstDigitInput.setText("");
        secondDigitInput.setText("");
        thirdDigitInput.setText("");
        fourthDigitInput.setText("");

        firstDigit = null;
        secondDigit = null;
        thirdDigit = null;
        fourthDigit = null;
        pin = null;
    }

    /**
     * A null pin means nothing has been entered. A fifth digit is ignored, so pin stays at four
     * characters and OK stays enabled.
     */
    public final void appendDigit(String digit) {
        if (pin != null && pin.length() >= 4) return;
        // If no digit has been entered yet, start the pin with this one
        if (pin == null) {
            pin = digit;
        } else {
            pin += digit;
        }

        // For example, the keys 1, 2, 3 and 4 make pin "1234". The length reaches 4 on the fourth
        // key, and only then is OK enabled.
        if (pin.length() == 4) {
            okButton.setEnabled(true);
        }

        // The first null slot takes the digit, so the inputs fill left to right. After three keys,
        // only fourthDigit is still null.
        if (firstDigit == null) {
            firstDigitInput.setText(String.valueOf(MASK_CHAR));
            firstDigit = digit;
        } else if (secondDigit == null) {
            secondDigitInput.setText(String.valueOf(MASK_CHAR));
            secondDigit = digit;
        } else if (thirdDigit == null) {
            thirdDigitInput.setText(String.valueOf(MASK_CHAR));
            thirdDigit = digit;
        } else if (fourthDigit == null) {
            fourthDigitInput.setText(String.valueOf(MASK_CHAR));
            fourthDigit = digit;

        }
    }


    public void onClick(View v) {
        String digit = null;

        switch (v.getId()) {
            case R.id.btn_number_one:
                digit = "1";
                break;
            case R.id.btn_number_two:
                digit = "2";
                break;
            case R.id.btn_number_three:
                digit = "3";
                break;
            case R.id.btn_number_four:
                digit = "4";
                break;
            case R.id.btn_number_five:
                digit = "5";
                break;
        }

        // Views that are not among the five keys leave digit null and are ignored.
        if (digit != null) appendDigit(digit);
    }

    public void onClickNewPin(View v) {
        String digit = null;
        switch (v.getId()) {
            case R.id.btn_number_six:
                digit = "6";
                break;
            case R.id.btn_number_seven:
                digit = "7";
                break;
            case R.id.btn_number_eight:
                digit = "8";
                break;
            case R.id.btn_number_nine:
                digit = "9";
                break;
            case R.id.btn_number_zero:
                digit = "0";
                break;

        }
        // As in onClick, an id that matches none of the cases adds nothing.
        if (digit != null) {
            appendDigit(digit);
        }
    }
}
