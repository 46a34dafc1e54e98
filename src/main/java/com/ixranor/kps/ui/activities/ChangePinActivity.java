/*
 * First step of changing the PIN: a number pad collects four digits into pin and shows a mask
 * character in each of four boxes. onClick maps buttons one to five and onClick2 maps six to zero,
 * and both hand the digit to appendDigit. appendDigit fills pin and the digit fields in order and
 * enables OK at four digits. OK and delete are routed through ClickRouter and
 * DispatchClickListener, each built with this activity, so the public fields are open to those
 * listeners.
 */
package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixranor.kps.R;
import com.google.android.material.textfield.TextInputEditText;

import app.standingorders.ClickRouter;
import app.handlers.DispatchClickListener;

public class ChangePinActivity extends IdleTimeoutActivity implements View.OnClickListener {
    /**
     * Shown in each filled box in place of the digit.
     */
    public static final Character maskChar = '\u273D';
    public TextInputEditText pinBoxOne;
    public TextInputEditText pinBoxTwo;
    public TextInputEditText pinBoxThree;
    public TextInputEditText pinBoxFour;
    public ImageView okButton;
    /**
     * digitN stays null until box N is filled. appendDigit fills them in order, and clearPin sets
     * all of them back to null.
     */
    public String digit1,digit2,digit3,digit4;
    public String pin=null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        pinBoxOne=findViewById(R.id.et_input_one);
        pinBoxTwo=findViewById(R.id.et_input_two);
        pinBoxThree=findViewById(R.id.et_input_three);
        pinBoxFour=findViewById(R.id.et_input_four);
        okButton=findViewById(R.id.pin_pad_ok);
        okButton.setOnClickListener(new ClickRouter(this, 3));
        // Stays disabled until appendDigit reaches four digits.
        okButton.setEnabled(false);
        ImageView delete = findViewById(R.id.delete_pin_pad);
        delete.setOnClickListener(new DispatchClickListener(this, 2));
        // Starts with empty boxes and a null pin and digits.
        clearPin();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public void onClick(View view) {
        // Ids outside buttons one to five leave digit null, so the click is ignored.
        String digit = null;

        switch (view.getId()) {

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

        if (digit != null) appendDigit(digit);
    }

    public void onClick2(View view) {
        String digit = null;

        switch (view.getId()) {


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

        if (digit != null) appendDigit(digit);
    }

    /**
     * Resets the boxes, digit fields and pin. The enabled state of OK is left as it is.
     */
    public final void clearPin() {
        pinBoxOne.setText("");
        pinBoxTwo.setText("");
        pinBoxThree.setText("");
        pinBoxFour.setText("");
        digit1 = null;
        digit2 = null;
        digit3 = null;
        digit4 = null;
        pin = null;
    }

    /**
     * A fifth digit is ignored, so pin stays at four characters, as the boxes show. OK, once
     * enabled, is never disabled here.
     */
    public final void appendDigit(String digit) {
        if (pin != null && pin.length() >= 4) return;
        if (pin == null) {
            pin = digit;
        } else {
            pin = pin+digit;
        }

        if(pin.length()==4){
            okButton.setEnabled(true);
        }

        // Example: after "3" and "7", digit1 and digit2 hold them and boxes one and two show the
        // mask. The next digit goes into box three.
        if (digit1 == null) {
            pinBoxOne.setText(String.valueOf(maskChar));
            digit1 = digit;
        } else if (digit2 == null) {
            pinBoxTwo.setText(String.valueOf(maskChar));
            digit2 = digit;
        } else if (digit3 == null) {
            pinBoxThree.setText(String.valueOf(maskChar));
            digit3 = digit;
        } else if (digit4 == null) {
            pinBoxFour.setText(String.valueOf(maskChar));
            digit4 = digit;
        }
    }




}
