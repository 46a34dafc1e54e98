/*
 * Shows a payment form titled with the service-provider name. The phone field is prefilled from
 * the session, and a spinner lists the accounts that HomeUtils.loadFavoritesAlt returns. The close
 * and purchase buttons get listener objects built around this fragment. Choosing an account
 * records in requestParams whether it counts as the wallet or a core account. Results come back
 * through the ApiClient.ResultCallback methods, which turn progressDialog into a success or
 * failure message, or dismiss it and show a toast.
 */
package app.fragments2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;

import app.handlers.CallbackAdapter;
import app.handlers.DispatchClickListener;
import app.models.Account2;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import app.standingorders.DialogClickListener;
import dialogs.MessageDialog;
import session.SessionUtils;
import app.util.HomeUtils;
import app.util.ViewHelpers;
import app.validation.Validator;
import response.MessageResponse;

public class StkPushFragment extends Fragment implements View.OnClickListener ,ApiClient.ResultCallback{
    public Account2 selectedAccount;
    /**
     * The spinner listener writes transactingAccount here. Each new selection overwrites the value
     * under that same key.
     */
    public HashMap<String, String> requestParams = new HashMap<String, String>();

    public StkPushFragment() {
        // Required empty public constructor
    }
    public String spId,spName,tillNumber,confirmedPhone,phoneNumber,accountName,amount;

    public Session apiClient;
    public MessageDialog progressDialog;
    public EditText amountEditText,phoneEditText;
    @Override
    public void onError(MessageResponse result) {
        String msg = result.message;
        // Status 1 picks the success title and alert type 2. Any other status gives the failure
        // title and type 1.
        ViewHelpers.fillDialog(progressDialog, result.status == 1 ? "Transaction Successful!" : "Transaction Failed!", msg, "OK", false);
        progressDialog.setOkListener(null);
        // The OK listener is cleared, so closing the message runs only the dismiss listener, a
        // CallbackAdapter with code 11 on this fragment.
        progressDialog.setDismissListener(new CallbackAdapter(this, 11));
        progressDialog.changeAlertType(result.status == 1 ? 2 : 1, false);
    }

    @Override
    public void onFailure(Throwable t) {
        // Both the dismiss and the toast need a live activity, so neither runs once the fragment
        // is detached or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            Toast t2 = Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG);
            t2.show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the sp_id and sp_name keys that MobileMoneyMenuFragment.navigateTo writes. Without
        // arguments both stay null.
        if (getArguments() != null) {
            spId = getArguments().getString("sp_id");
            spName = getArguments().getString("sp_name");
            getArguments().getString("service");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stkpush, container, false);

        // The dialog is created once per view and is not cancelable. Both result callbacks act on
        // this same instance.
        progressDialog = new MessageDialog(getActivity(),5);
        progressDialog.setCancelable(false);

        apiClient = ApiClientFactory.getInstance();

        phoneNumber = SessionUtils.getPhone(getActivity());
        phoneEditText = (EditText) view.findViewById(R.id.phone_EditText);
        phoneEditText.setText(Validator.formatPhone(phoneNumber));

        ArrayList recentsArray = HomeUtils.loadFavoritesAlt(getContext());

        // Creating adapter for spinner
        final ArrayAdapter<Account2> dataAdapter = new ArrayAdapter<Account2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, recentsArray);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // attaching data adapter to spinner
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner_account);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int i, long l) {
                selectedAccount = (Account2) adapter.getSelectedItem();
                // The account matches the session phone when the two agree after dropping the
                // first two account characters and the first three phone characters. For example,
                // account 00712345678 and phone 100712345678 both reduce to 712345678, giving
                // wallet. Both strings need at least those lengths.
                if (selectedAccount.getAccountNumber().substring(2).equalsIgnoreCase(phoneNumber.substring(3)))
                    requestParams.put("transactingAccount","wallet");
                else requestParams.put("transactingAccount","core");
                accountName = selectedAccount.getAccountNumber();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }


        });

        ImageView imgClose = (ImageView) view.findViewById(R.id.bt_close);
        imgClose.setOnClickListener(new DispatchClickListener(this, 13));

        MaterialButton btnPurchase = (MaterialButton) view.findViewById(R.id.btn_purchase);
        btnPurchase.setOnClickListener(new DialogClickListener(this, 9));

        TextView title = (TextView) view.findViewById(R.id.transfer_title_TextView);
        title.setText(spName);

        amountEditText = (EditText) view.findViewById(R.id.amount_EditText);

        // This second session read is the value the spinner listener compares against.
        phoneNumber = SessionUtils.getPhone(getActivity());

        return view;
    }

    @Override
    public void onClick(View view) {

    }

}
