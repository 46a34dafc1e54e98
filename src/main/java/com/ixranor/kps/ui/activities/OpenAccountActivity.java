/*
 * Runs the name step of account registration. The progress bar shows step 2 of 5. On Next, the
 * first, middle and last names are checked in order, and only the first field that fails gets an
 * error. When all three pass, the names and the session username go into params, which is handed
 * as a serializable argument to RegistrationStepThreeFragment. showFragment, required by
 * FragmentHost, slides that fragment over the whole content area and adds it to the back stack.
 */
package com.ixranor.kps.ui.activities;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;

import androidx.appcompat.app.AppCompatActivity;

import i2.FragmentHost;

import app.registration.RegistrationStepThreeFragment;

import java.util.HashMap;

import session.SessionUtils;

import app.util.ScreenHelpers;
import app.validation.Validator;

public class OpenAccountActivity extends AppCompatActivity implements FragmentHost,
        View.OnClickListener {
    /**
     * Used as the progress value, so the bar shows 2 out of the maximum of 5 set in onCreate.
     */
    public int currentStep = 2;
    public ProgressBar progressBar;
    public String username;
    public String firstName, middleName, surname;
    public EditText firstNameInput, middleNameInput, surnameInput;

    @Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_account);

        this.progressBar = this.findViewById(R.id.registration_progressBar);
        this.firstNameInput = this.findViewById(R.id.EditText_first_name);
        this.middleNameInput = this.findViewById(R.id.EditText_middle_name);
        this.surnameInput =     this.findViewById(R.id.EditText_surname_name);

        // params is created before any click can reach onClick, which writes into it.
        params =  new HashMap<>();
        // Setup progress bar here
        this.progressBar.setMax(5);
        // SRC_IN keeps the drawable's shape and replaces its colour with colorPrimary.
        this.progressBar.getProgressDrawable().setColorFilter(
                this.getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.SRC_IN
        );
        progressBar.setProgress(currentStep);

        // Assign click listeners
        this.findViewById(R.id.btn_next).setOnClickListener(this);
        // The session username is read once here and later added to params under "username".
        username = SessionUtils.getUsername(this);
        this.findViewById(R.id.bt_close).setOnClickListener(this);

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.bt_close:
                onBackPressed();
                break;
            case R.id.btn_next:
                 firstName = firstNameInput.getText().toString();
                 middleName = middleNameInput.getText().toString();
                 surname = surnameInput.getText().toString();


                 // Every branch except the all-valid one assigns controlHolder, so setError below
                 // always has a target. errText is the default message.
                 TextView controlHolder; String errText = "Enter a valid Name";
                // The fields are checked in order and the first failure wins. If the first name
                // passes and the middle name fails, only middleNameInput shows the error. Only the
                // trimmed text is validated, while the untrimmed strings are what go into params.
                if (!Validator.isValidName(firstName.trim())) {
                    controlHolder = this.firstNameInput;
                } else if (!Validator.isValidName(middleName.trim())) {
                    controlHolder = this.middleNameInput;

                } else if (!Validator.isValidName(surname.trim())) {
                    controlHolder = this.surnameInput;
                    errText = "Enter a Valid Name";

                } else {
                    Fragment fragment = new RegistrationStepThreeFragment();
                    Bundle args = new Bundle();
                    params.put("firstname", firstName);
                    params.put("lastname", middleName);
                    params.put("surname", surname);

                    params.put("username", username);
                    // HashMap is Serializable, so the whole map travels in the Bundle under the
                    // single key "params".
                    args.putSerializable("params", params);
                    fragment.setArguments(args);
                    showFragment(fragment);
                    // Returning here skips the setError call that follows.
                    return;

                }
                controlHolder.setError(errText);
                    break;

        }

    }
    public HashMap<String, String> params;

    @Override
    public final void showFragment(Fragment fragment) {
        // ScreenHelpers.beginAnimated receives slide_in, slide_out and two zeros.
        FragmentTransaction fragmentTransaction = ScreenHelpers.beginAnimated(this.getSupportFragmentManager(), R.anim.slide_in, R.anim.slide_out, 0, 0);
        fragmentTransaction.replace(android.R.id.content,
                fragment, fragment.toString());

        // fragment.toString() serves as both the fragment tag and the back-stack entry name, so
        // Back removes this fragment and shows the name form again.
        fragmentTransaction.addToBackStack(fragment.toString());
        fragmentTransaction.commit();
    }


}
