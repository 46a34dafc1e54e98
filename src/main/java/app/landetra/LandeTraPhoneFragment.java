/*
 * Lets the user pick a source account and confirm one LandeTra action for the current session.
 * onCreateView loads recent accounts into a spinner, reads user details from the stored session
 * JSON and builds the static progressDialog. The spinner listener records selectedAccount and tags
 * it wallet or core by comparing it with the session phone number. On submit, onClick refuses a
 * missing selection or a wallet account; otherwise it opens a confirmation dialog whose OK button
 * goes to ActionClickListener. Server outcomes come back through onError and onFailure, and both
 * rely on the progressDialog from onCreateView.
 */
package app.landetra;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.dialog.DialogDismisser;
import app.dialog.PinDialogDismisser;
import app.fragments.DismissDialogClickListener;
import app.handlers.ActionClickListener;
import app.handlers.DialogDismissAdapter;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import app.util.FormatUtils;
import app.util.HomeUtils;
import app.ui.DialogUtils;
import dialogs.MessageDialog;
import config.ApiKeys;
import session.SessionUtils;
import app.models.Account2;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import response.MessageResponse;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen serves the four actions chosen in LandeTraSettingsFragment. mode decides whether the
 * phone field appears.
 */
public class LandeTraPhoneFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResultCallback {


    public String title;
    public String name;
    public String mode;
    public EditText phoneEditText;
    /**
     * Static, so all instances share it and each onCreateView rebuilds it.
     */
    public static MessageDialog progressDialog;
    public TextInputLayout phoneInputLayout;
    /**
     * Holds only the ApiKeys.ACCOUNT_TYPE entry, which every spinner selection overwrites.
     */
    public HashMap<String, String> accountTypes = new HashMap<>();
    public Session repository;
    public String accountNumber, selectedAccount, email, username, idNumber, firstName;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:

                // selectedAccount stays null until the spinner's selection callback has run once.
                if (selectedAccount == null) {
                    Toast.makeText(getActivity(), "Please select an account", Toast.LENGTH_LONG).show();
                    break;
                }
                // This is the same wallet test as the spinner listener: the account minus its
                // first two characters is compared, ignoring case, with the session phone minus
                // its first three. For example "AB1234" and "XYZ1234" both reduce to "1234" and
                // are refused. Strings shorter than two or three characters throw here.
                if (selectedAccount.substring(2).equalsIgnoreCase(accountNumber.substring(3))) {
                    ScreenHelpers.fillDialog(progressDialog, "Sorry", "This service is not Available on a Wallet accounts, please select another account to access the service", false);
                    progressDialog.cancelListener = null;
                    progressDialog.confirmListener = PinDialogDismisser.DISMISS_FOURTEEN;
                    progressDialog.changeAlertType(3, false);
                    progressDialog.show();

                } else {
                    Dialog dialog = new Dialog(getContext());
                    // prepareDialog returns the window layout parameters that the following lines
                    // adjust.
                    final WindowManager.LayoutParams attributes = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_link_confimation, android.R.color.transparent, true);

                    DialogUtils.applyAttributes(dialog, attributes);
                    // -2 is WindowManager.LayoutParams.WRAP_CONTENT for both sides. The change
                    // reaches the window only through the setAttributes call after show().
                    attributes.width = -2;
                    attributes.height = -2;
                    String accNo = FormatUtils.maskAllButLast4(selectedAccount);
                    TextView confirmLabel = dialog.findViewById(R.id.action_TextView);
                    // Html.fromHtml turns the <br> into a line break. A null username appears
                    // literally as "null" in the text.
                    confirmLabel.setText(Html.fromHtml("  You are about to " + title + " your " + username + " " + " and A/C No " + accNo + " to PESA LINK, <br> Please confirm "));
                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissDialogClickListener(dialog, 4));
                    // Cancel only closes this confirmation; OK passes this fragment and the dialog
                    // to ActionClickListener.
                    dialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, dialog, 5));
                    dialog.show();
                    dialog.getWindow().setAttributes(attributes);

                }
                break;
            case R.id.bt_close:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // It has to be requested before content is set, which is why
        // it happens here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onFailure(Throwable error) {
        // Runs only while the fragment is attached to a live activity, since both the dialog and
        // getString need one.
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The keys come from LandeTraSettingsFragment.openFragment: "service" becomes the
            // title and "dec" the name.
            mode = getArguments().getString("param1");
            String title2 = getArguments().getString("param2");
            title = getArguments().getString("service");
            name = getArguments().getString("dec");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pesa_link_phone, container, false);
        TextView nameText = view.findViewById(R.id.name_TextView);
        nameText.setText(name);
        TextView titletext = view.findViewById(R.id.transfer_title_TextView);
        titletext.setText(title);
        ImageView closeBtn = view.findViewById(R.id.bt_close);
        closeBtn.setOnClickListener(this);
        MaterialButton submitBtn = view.findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);
        phoneEditText = view.findViewById(R.id.phone_number_EditText);
        phoneInputLayout = view.findViewById(R.id.phoneNumber);
        // The session phone number is the reference for the wallet comparison in the spinner and
        // on submit; LinkPhone mode also shows it.
        accountNumber = SessionUtils.getPhoneNumber(getActivity());
        // mode must be non-null here, so the fragment needs arguments with "param1". Only
        // "LinkPhone", in any letter case, reveals the phone field, and only when the field was
        // INVISIBLE rather than GONE; it is then prefilled with the session number.
        if (mode.equalsIgnoreCase("LinkPhone")) {
            if (phoneInputLayout.getVisibility() == View.INVISIBLE) {
                phoneInputLayout.setVisibility(View.VISIBLE);
                phoneEditText.setText(accountNumber);
            }
        }
        ArrayList<Account2> accounts = HomeUtils.loadRecentItems(getContext());
        // ArrayAdapter labels each Account2 with its toString().
        ArrayAdapter<Account2> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, accounts);

        Spinner accountSpinner = view.findViewById(R.id.spinner_account);
        accountSpinner.setAdapter(adapter);
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Account2 info2 = (Account2) parent.getSelectedItem();
                // Compares the chosen account with the session phone the same way onClick does, so
                // an account tagged wallet here is one onClick refuses.
                if (info2.accountNumber.substring(2).equalsIgnoreCase(accountNumber.substring(3))) {
                    accountTypes.put(ApiKeys.ACCOUNT_TYPE, "wallet");


                } else {
                    accountTypes.put(ApiKeys.ACCOUNT_TYPE, "core");

                }
                selectedAccount = info2.accountNumber;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        progressDialog = new MessageDialog(getActivity(), 5);
        // Not cancelable, so it closes only through its listeners or an explicit dismiss.
        progressDialog.setCancelable(false);

        repository = ApiClientFactory.create();

        String sessionData = SessionUtils.getUserData(getActivity());
        // Keys are read in order, and a JSONException stops at the first missing one, leaving that
        // field and the ones after it unset. For example, a missing "username" key leaves username
        // and firstName null while email and idNumber are filled.
        try {
            JSONObject info = new JSONObject(sessionData);
            email = info.getString("email");
            idNumber = info.getString("idNumber");
            username = info.getString("username");
            firstName = info.getString("firstname");
        }

        catch (JSONException ignored) {
        }

        return view;
    }

    @Override
    public void onError(MessageResponse transModel) {
        try {
            // A null response throws here and lands in the catch, which shows the generic error
            // dialog.
            Objects.requireNonNull(transModel);
            String message = transModel.message;
            // Status 1 picks the success title and alert type 2; any other status, 0 included,
            // picks the failure title and type 1.
            progressDialog.setTitleText(transModel.status == 1 ? "Request Received Successfully" : "Transaction Failed!");
            progressDialog.setContentText(message);
            progressDialog.setConfirmText("OK");
            progressDialog.showCancelButton(false);
            progressDialog.cancelListener = PinDialogDismisser.DISMISS_THIRTEEN;
            progressDialog.confirmListener = DialogDismisser.DISMISS_TWELVE;
            progressDialog.changeAlertType(transModel.status == 1 ? 2 : 1, false);
        } catch (Exception e) {
            ViewHelpers.fillDialog(progressDialog, "Sorry...", "An Error Occurred, Please Try again later", "OK", false);
            progressDialog.cancelListener = null;
            progressDialog.confirmListener = DialogDismissAdapter.DISMISS_LANDETRA_PHONE;
            progressDialog.changeAlertType(1, false);
        }
    }

}
