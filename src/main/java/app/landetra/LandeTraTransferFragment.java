/*
 * Runs a two-request transfer from a dialog. Submit validates the input and asks for charges, the
 * charges result opens a confirmation, and a later activity result carrying the confirmation phone
 * sends the transfer itself. Both requests share the requestParams map, so keys written during
 * submit, such as the spinner's account type, are still present in the transfer request. One
 * static dialog is reconfigured for progress, errors and results, and the static ApiClient
 * listeners are pointed at this fragment just before each send.
 */
package app.landetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixranor.kps.R;
import com.ixranor.kps.data.db.KPSDatabase;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.models.Account2;
import dialogs.MessageDialog;
import config.ApiKeys;
import app.dialog.DialogDismisser;
import app.dialog.PinDialogDismisser;
import app.handlers.DialogDismissAdapter;
import app.standingorders.DialogActionListener;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.util.HomeUtils;
import app.validation.Validator;
import cylalio.CylaLioViewModel;
import cylalio.CylaLioViewModelFactory;
import response.MessageResponse;
import response.TransactionError;

/**
 * Dialog for a LandeTra transfer to one saved recipient. The observer fills in the recipient, and
 * submit validates and requests charges. A later result with request code 55 carries the
 * confirmation phone and posts the transfer.
 */
public class LandeTraTransferFragment extends DialogFragment implements View.OnClickListener,
                                                                ApiClient.ResponseListener,
                                                                ApiClient.ResultCallback{

   public EditText                       amountField;
   public EditText                   narrationField;
   public Account2         selectedAccount;
   /**
    * Static so LandeTraDetailsObserver and other callbacks reach it without a fragment reference.
    * Each onCreateView replaces it, so only the newest instance's dialog is addressed.
    */
   public static MessageDialog                  dialog;
   /**
    * Set only by the spinner listener; it stays null until an account is picked, which onClick
    * checks first.
    */
   public String                    sourceAccount;
   /**
    * Recipient account number, copied from the profile's lastName by LandeTraDetailsObserver.
    */
   public String                        creditAccount;
   public String                      service;
   /**
    * Shared by the charges and transfer requests; entries are overwritten between them, never
    * cleared.
    */
   public HashMap<String, String> requestParams = new HashMap<>();
   public String                         amount;
   public String                        accountName;
   public String                         purpose;
   public String                         userAccount;
   public String actionTitle;
   public TextView accountNameText;
   public TextView accountNumberText;
   public TextView  nameText;
   public TextView                         bankNameText;
   /**
    * Recipient phone from the profile, sent under the bankSortCode key in the transfer.
    */
   public String                          bankSortCode;
   /**
    * ACP, ACC or ACA as chosen by LandeTraDetailsObserver; it replaces the service value when the
    * transfer is sent.
    */
   public String                       accountType;
   public KPSDatabase                        database;
   /**
    * Set from the result intent in onActivityResult just before the transfer request is built.
    */
   public String                      confirmPhone;
   /**
    * Row id passed to CylaLioViewModelFactory to pick which saved record is observed; it is 0 when
    * no arguments were given.
    */
   public int itemId;

   public Session transactionManager;
   public LandeTraTransferFragment() {
      // Required empty public constructor
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      if (getArguments() != null) {
         // param1 becomes the charges service, uppercased when sent; param2 is the title shown at
         // the top of the dialog.
         service             = getArguments().getString("param1");
         actionTitle   = getArguments().getString("param2");
         String actionType = getArguments().getString("service");
         itemId = getArguments().getInt("itemId");
      }
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      return dialog;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      View parent = inflater.inflate(R.layout.fragment_p_s_l_saved,
                                                                    container, false);
      database = KPSDatabase.getInstance(getContext());
      ((ImageView) parent.findViewById(R.id.bt_close)).setOnClickListener(this);
      TextView actionTextView = parent.findViewById(R.id.action_TextView);

      // set the text of the TextView to the actionTitle variable
      actionTextView.setText(actionTitle);

      nameText = parent.findViewById(R.id.name_TextView);
      accountNameText   = parent.findViewById(R.id.tv_account_name);
      accountNumberText = parent.findViewById(R.id.tv_account_number);
      bankNameText = parent.findViewById(R.id.tv_bnk_name);
      amountField = parent.findViewById(R.id.et_amount);
      narrationField = parent.findViewById(R.id.et_narration);
      MaterialButton paybutton = parent.findViewById(R.id.btn_submit);
      paybutton.setOnClickListener(this);
      dialog = new MessageDialog(getActivity(), 5);
      // Not cancelable, so back or an outside tap cannot close it while a request is in progress.
      dialog.setCancelable(false);
      transactionManager = ApiClientFactory.create();
      // Session account, compared against the selected account both in the spinner listener and in
      // onClick.
      userAccount = SessionUtils.getSessionAccount(getActivity());
      ArrayList<Account2> data = HomeUtils.loadRecentItems(getContext());
      ArrayAdapter<Account2> accountAdapter = new ArrayAdapter<>(getActivity(),
              android.R.layout.simple_spinner_dropdown_item,
              data);
      Spinner accountSpinner = parent.findViewById(R.id.spinner_account);
      accountSpinner.setAdapter(accountAdapter);
      accountSpinner.setOnItemSelectedListener(new AdapterView.
              OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
            selectedAccount = (Account2) parent.getSelectedItem();
            String source = selectedAccount.accountNumber;
            // Accounts match when the selected number from its third character equals the session
            // account from its fourth. For example, "01234567" and "XYZ234567" both give "234567"
            // and count as the wallet.
            if (source.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
               requestParams.put(ApiKeys.ACCOUNT_TYPE_KEY, "wallet");
            } else {
               requestParams.put(ApiKeys.ACCOUNT_TYPE_KEY, "core");
            }
            sourceAccount = selectedAccount.accountNumber;
         }
         @Override
         public void onNothingSelected(AdapterView<?> parent) {
         }
      });
      final CylaLioViewModelFactory factory = new CylaLioViewModelFactory(database, itemId);
      final CylaLioViewModel viewModel = new ViewModelProvider(getViewModelStore(), factory).get(CylaLioViewModel.class);
      // The observer is bound to this fragment's lifecycle, so the recipient fields fill in only
      // once the fragment is started, after this view has been returned.
      viewModel.cylaLio.observe(this, new LandeTraDetailsObserver(this, viewModel));
      return parent;
   }
 
   @Override
   public void onClick(View v) {
      // sourceAccount is set only on spinner selection; with none, submit only asks for one.
      if (v.getId() == R.id.bt_close) {
         // close the fragment
         getActivity().getSupportFragmentManager().popBackStack();
      } else if (v.getId() == R.id.btn_submit) {
         // deal with the click event of the button
         if (sourceAccount == null) {
            Toast.makeText(getActivity(), "Please select an account", Toast.LENGTH_LONG).show();
            return;
         }
         // Same comparison as the spinner: a wallet source takes the else branch and gets the
         // not-available message, and only other accounts reach validation.
         if (!sourceAccount.substring(2).equalsIgnoreCase(
                 userAccount.substring(3))) {
            // The narration is uppercased before being checked with isValidAccount, and it is
            // stored as purpose in that form.
            purpose       = narrationField.getText().toString().toUpperCase();
            amount        = amountField.getText().toString();
            if (!Validator.isValidAccount(purpose)) {
               narrationField.setError("Enter a Valid Account");
            } else if (!Validator.isValidAmount(amount)) {
               amountField.setError("Enter a valid Amount");
            } else if (Integer.parseInt(amount) < 10) {
               amountField.setError("Amount cannot be less than 10");
            } else {
               // The guard keeps an already visible dialog from being reset and shown again; the
               // charges request below is sent either way.
               if (!dialog.isShowing()) {
                  MessageDialog pd = dialog;
                  pd.setTitle("Getting Charges");
                  pd.setMessage("Please wait....");
                  pd.showCancelButton(false);
                  pd.okAction = null;
                  pd.dismissAction = null;
                  pd.setType(5, false);
                  dialog.progress.setIndeterminateColor(
                          getResources().getColor(R.color.colorPrimary));
                  dialog.progress.setProgressColor(
                          getResources().getColor(R.color.colorPrimary));
                  dialog.show();
               }
               requestParams.put(ApiKeys.SERVICE_KEY, service.toUpperCase());
               requestParams.put(ApiKeys.AMOUNT_KEY, amount);
               // The listener is static, so it is set immediately before the send to deliver the
               // charges reply to this fragment.
               ApiClient.chargesListener = this;
               ApiClient.sendCharges(getActivity(), requestParams);
            }
         } else {
            // The static dialog is reconfigured in place. Title, text, actions and type are all
            // reset so nothing from an earlier state carries over.
            MessageDialog pd = dialog;
            pd.setTitle("Sorry");
            pd.setMessage("This service is not Available on a Wallet accounts, please select another account to access the service");
            pd.showCancelButton(false);
            pd.okAction = null;
            pd.dismissAction = PinDialogDismisser.DISMISS_ELEVEN;
            pd.setType(3, false);
            dialog.show();
         }
      }
   }

   /**
    * Status 1 shows the response message as a success, anything else as a failure, and any
    * exception shows its own message instead. The dialog is restyled but not shown here.
    */
   @Override
   public void onError(MessageResponse response) {
      try {
         String message = response.message;

         // The progress dialog shown when the transfer was sent is turned into the result in
         // place, and its visibility is left as it was.
         dialog.setTitle(response.status == 1 ? "Transaction Successful!" : "Transaction Failed!");
         dialog.setMessage(message);
         dialog.setPositiveText("OK");
         dialog.showCancelButton(false);
         dialog.okAction = null;
         dialog.dismissAction = DialogDismissAdapter.DISMISS_LANDETRA_TRANSFER;
         dialog.setType(response.status == 1 ? 2 : 1, false);
      } catch (Exception exc) {
         MessageDialog pd = dialog;
         pd.setTitle("Sorry...");
         pd.setMessage(exc.getMessage());
         pd.setPositiveText("OK");
         pd.showCancelButton(false);
         pd.okAction = null;
         pd.dismissAction = null;
         pd.setType(1, false);
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // Results with any other request code, or without RESULT_OK, are ignored, so backing out of
      // the confirmation step sends nothing.
      if (resultCode == Activity.RESULT_OK && requestCode == 55) {
         // Get the mConfirmPn value from the Intent data
         confirmPhone = data.getStringExtra("mConfirmPn");
         // progress dialog
         if (!dialog.isShowing()) {
            MessageDialog pd = dialog;
            pd.setTitle("Processing");
            pd.setMessage("Making the Transfer....");
            pd.showCancelButton(false);
            pd.okAction = null;
            pd.dismissAction = null;
            pd.setType(5, false);
            dialog.progress.setIndeterminateColor(
                    getResources().getColor(R.color.colorPrimary));
            dialog.progress.setProgressColor(
                    getResources().getColor(R.color.colorPrimary));
            dialog.show();
         }

         // Builds on the map left by submit, so ACCOUNT_TYPE_KEY from the spinner is still
         // included. The service key is overwritten with the channel code, and the amount is
         // written again with the same value.
         requestParams.put(ApiKeys.ACTION_KEY,  "LandeTraTransfer");
         requestParams.put("debitAccount",      sourceAccount);
         requestParams.put("creditAccount",     creditAccount);
         requestParams.put("bankSortCode",      bankSortCode);
         requestParams.put("accountName",       accountName);
         requestParams.put(ApiKeys.AMOUNT_KEY,  amount);
         requestParams.put(ApiKeys.SERVICE_KEY, accountType);
         requestParams.put("purpose",           purpose);
         // selectedAccount is non-null here because sourceAccount, checked at submit, is only ever
         // set together with it.
         requestParams.put("currency",          selectedAccount.currency);
         requestParams.put(ApiKeys.CONFIRM_PHONE_KEY,
                 confirmPhone);
         requestParams.put(ApiKeys.EXTRA_KEY, null);
         String endpoint = ApiKeys.getEndpoint();
         // The whole map is serialized to JSON and then encrypted with the endpoint, and only the
         // encrypted text is sent.
         String requestBody = new JSONObject(requestParams).toString();
         String body = Validator.encrypt(endpoint, requestBody);
         // Set just before sending, like the charges listener, so the transfer reply is delivered
         // to this fragment.
         ApiClient.dashboardListener = this;
         ApiClient.sendRequest(getActivity(), body);
      }
   }

   @Override
   public void onFailure(Throwable throwable) {
      // Skips the UI work when the fragment is detached or its activity is closing, since the
      // toast needs a live activity.
      if (getActivity() == null || getActivity().isFinishing()) return;
      dialog.dismiss();
      Toast.makeText(getActivity(), R.string.unexpected_error, Toast.LENGTH_LONG).show();
   }
    /**
     * Show error.
     */
   @Override public void onChargesError(Throwable throwable) {
      // Liveness is checked on the dialog's owner activity, while the toast itself uses
      // getActivity.
      final Activity context = dialog.getOwnerActivity();
      if (context != null && !context.isFinishing()) {
         dialog.dismiss();
         Toast.makeText(
                 getActivity(),
                 getActivity().getResources().getString(R.string.unexpected_error),
                 Toast.LENGTH_LONG)
                 .show();
      }
   }

   @Override
   public void onChargesResult(TransactionError error) {
      // Charges given: confirm them, then the PIN step (request 55) sends the transfer.
      if (error.status == 1) {
         dialog.dismiss();
         // The charges from the response go into the confirmation together with the names and
         // amount captured at submit. 7 and 10 are passed to LandeTraAccountFragment and
         // DialogActionListener as they are.
         Dialog confirm = LandeTraAccountFragment.showConfirmation(this, accountName, creditAccount, sourceAccount, amount, error.charges, 7);
         confirm.findViewById(R.id.btn_ok).setOnClickListener(new DialogActionListener(this, confirm, 10));
         return;
      }
      // The server's message is not used. Any status other than 1 shows this fixed text in the
      // progress dialog that is still up from submit.
      String errorMessage = "Failed to get Charges";

      MessageDialog sv = dialog;
      sv.setTitle("Transaction Failed!");
      sv.setMessage(errorMessage);
      sv.setPositiveText("OK");
      sv.showCancelButton(false);
      sv.okAction = null;
      sv.dismissAction = DialogDismisser.DISMISS_TEN;
      sv.setType(1, false);
   }

}
