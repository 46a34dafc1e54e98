package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ixranor.kps.R;
import com.google.android.material.textfield.TextInputEditText;

import strings.StringConcatUtils;
import crypto.Validator;

/**
 * PIN pad with four masked boxes. Digits 1–6 arrive through onClick here. Keys 7, 8, 9, 0, OK and
 * delete use their own listeners.
 */
public class PinEntryFragment extends androidx.fragment.app.l_2 implements View.OnClickListener {
    public String school;

    public ImageView okButton;
    public Button numberOneButton;
    public Button numberTwoButton;
    public Button numberThreeButton;
    public Button numberFourButton;
    public Button numberFiveButton;
    public Button numberSixButton;
    public Button numberSevenButton;
    public Button numberEightButton;
    public Button numberNineButton;
    public Button numberZeroButton;

    public TextInputEditText pinBox1;
    public TextInputEditText pinBox2;
    public TextInputEditText pinBox3;
    public TextInputEditText pinBox4;

    /**
     * A null pinDigitN means box N is empty. enteredPin holds the typed digits in order, or null
     * when none have been typed.
     */
    public String pinDigit1, pinDigit2, pinDigit3, pinDigit4, enteredPin;

    /**
     * Returns the pad to its empty state. It runs after a rejected submit.
     */
    public final void clearPin() {
        pinBox1.setText("");
        pinBox2.setText("");
        pinBox3.setText("");
        pinBox4.setText("");
        pinDigit1 = null;
        pinDigit2 = null;
        pinDigit3 = null;
        pinDigit4 = null;
        enteredPin = null;
    }

    /**
     * Fills the first empty box with "*" and keeps the real digit, so the screen never shows it.
     * Boxes fill in order 1 to 4.
     */
    public final void appendDigit(String digit) {
        if (this.pinDigit1 == null) {
            this.pinBox1.setText("*");
            this.pinDigit1 = digit;
        } else if (this.pinDigit2 == null) {
            this.pinBox2.setText("*");
            this.pinDigit2 = digit;
        } else if (this.pinDigit3 == null) {
            this.pinBox3.setText("*");
            this.pinDigit3 = digit;
        } else if (this.pinDigit4 == null) {
            this.pinBox4.setText("*");
            this.pinDigit4 = digit;
        }
        // A null enteredPin means this is the first digit, so the digit becomes the whole PIN.
        if (this.enteredPin != null) {
            this.enteredPin = StringConcatUtils.concat(new StringBuilder(), this.enteredPin, digit);
        } else {
            this.enteredPin = digit;
        }
        // The fourth digit submits at once. The PIN is encoded under "mConfirmPn" and sent to the
        // target fragment with RESULT_OK, then the fragment manager call follows. Typing 1, 2, 3,
        // 4 submits "1234" encoded.
        if (this.enteredPin.length() == 4) {
            Intent intent = new Intent(getContext(), PinEntryFragment.class);
            intent.putExtra("mConfirmPn", Validator.encode(this.enteredPin));
            getTargetFragment().onActivityResult(getTargetRequestCode(),
                    android.app.Activity.RESULT_OK,
                    intent);
            getFragmentManager().V();
        }
    }

    @Override
    public void onClick(final View v) {
        String digit;
        // Only the ids of buttons 1–6 are matched. Any other id returns without typing.
        switch (v.getId()) {
            case R.id.btn_number_five: {
                digit = "5";
                break;
            }
            case R.id.btn_number_four: {
                digit = "4";
                break;
            }
            case R.id.btn_number_one: {
                digit = "1";
                break;
            }
            case R.id.btn_number_six: {
                digit = "6";
                break;
            }
            case R.id.btn_number_three: {
                digit = "3";
                break;
            }
            case R.id.btn_number_two: {
                digit = "2";
                break;
            }
            default: {
                return;
            }
        }
        this.appendDigit(digit);
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // A SCHOOL argument, when present, disables the OK button's submit path.
        if (this.getArguments() != null) {
            this.school = this.getArguments().getString("SCHOOL");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        final View view = inflater.inflate(R.layout.fragment_authenticate, container, false);
        this.pinBox1 = (TextInputEditText)view.findViewById(R.id.et_input_one);
        this.pinBox2 = (TextInputEditText)view.findViewById(R.id.et_input_two);
        this.pinBox3 = (TextInputEditText)view.findViewById(R.id.et_input_three);
        this.pinBox4 = (TextInputEditText)view.findViewById(R.id.et_input_four);
        this.okButton = (ImageView)view.findViewById(R.id.pin_pad_ok);
        this.getActivity().getResources();
        this.numberOneButton = (Button)view.findViewById(R.id.btn_number_one);
        this.numberTwoButton = (Button)view.findViewById(R.id.btn_number_two);
        this.numberThreeButton = (Button)view.findViewById(R.id.btn_number_three);
        this.numberFourButton = (Button)view.findViewById(R.id.btn_number_four);
        this.numberFiveButton = (Button)view.findViewById(R.id.btn_number_five);
        this.numberSixButton = (Button)view.findViewById(R.id.btn_number_six);
        this.numberSevenButton = (Button)view.findViewById(R.id.btn_number_seven);
        this.numberEightButton = (Button)view.findViewById(R.id.btn_number_eight);
        this.numberNineButton = (Button)view.findViewById(R.id.btn_number_nine);
        this.numberZeroButton = (Button)view.findViewById(R.id.btn_number_zero);
        // A view keeps only one click listener, so this one for zero is replaced by the
        // DigitClickListener set below.
        this.numberZeroButton.setOnClickListener(this);
        this.numberOneButton.setOnClickListener(this);
        this.numberTwoButton.setOnClickListener(this);
        this.numberThreeButton.setOnClickListener(this);
        this.numberFourButton.setOnClickListener(this);
        this.numberFiveButton.setOnClickListener(this);
        this.numberSixButton.setOnClickListener(this);
        // Keys 7, 8 and 9 share listener classes with other actions. Mode 0 selects the digit in
        // each.
        this.numberSevenButton.setOnClickListener(new DigitClickListener(this, 0));
        this.numberEightButton.setOnClickListener(new PinSubmitClickListener(this, 0));
        this.numberNineButton.setOnClickListener(new PinPadActionListener(this, 0));
        this.numberZeroButton.setOnClickListener(new DigitClickListener(this, 1));
        // Mode 1 of the same classes turns OK into submit and the delete image into delete.
        this.okButton.setOnClickListener(new PinSubmitClickListener(this, 1));
        ((ImageView)view.findViewById(R.id.delete_pin_pad)).setOnClickListener(new PinPadActionListener(this, 1));
        return view;
    }
}
