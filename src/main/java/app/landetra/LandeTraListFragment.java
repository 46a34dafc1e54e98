/*
 * Shows the saved favorites observed from CylaLioListViewModel in a RecyclerView, and
 * SavedEftAdapter sends row events back through confirmDelete. The fields service, description,
 * data, mode, title, itemId and phoneNumber are shared state: each path sets the ones it needs and
 * then calls openFragment, which copies all of them into the next fragment's arguments. Server
 * replies arrive through onResult and onError and reuse the static progressDialog built in
 * onCreateView, so that method must run before any dialog path. A contact pick returning through
 * onActivityResult fills phoneNumber and the phone field of phoneDialog.
 */
package app.landetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogDismisser;
import app.dialog.PinDialogDismisser;
import app.handlers.CallbackAdapter;
import app.handlers.DialogDismissAdapter;
import app.handlers.DispatchClickListener;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import app.ui.saved.SavedEftAdapter;
import cylalio.CylaLioListViewModel;

import com.ixranor.kps.R;
import com.ixranor.kps.data.db.KPSDatabase;

import dialogs.MessageDialog;
import config.ApiKeys;
import app.model.UserProfile;
import session.SessionUtils;
import app.util.ViewHelpers;
import app.validation.Validator;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Lists saved LandeTra favorites from CylaLioListViewModel. Tapping one opens
 * LandeTraTransferFragment, and a delete request asks for confirmation in progressDialog before
 * anything is removed.
 */
public class LandeTraListFragment extends DialogFragment implements View.OnClickListener, SavedEftAdapter.SavedEftListener, ApiClient.ResponseListener2 {


    public String mode;
    public String service, description, data, title, action;
    /**
     * Static, so every instance of this class shares it and each onCreateView replaces it; callers
     * use whichever dialog was built last.
     */
    public static MessageDialog progressDialog;
    public SavedEftAdapter adapter;
    /**
     * Adapter position of the favorite last tapped for transfer, forwarded as the "itemId"
     * argument.
     */
    public int itemId;
    public KPSDatabase database;
    public static Dialog phoneDialog;
    public String phoneNumber;
    public HashMap<String, String> extras = new HashMap<>();
    public Session repository;
    /**
     * The next fragment receives whatever the fields hold at call time, so set them first.
     * description goes under "dec", mode under "param1" and title under "param2", and the
     * transaction goes on the back stack so Back returns to this list.
     */
    public final void openFragment(final Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("service", service);
        bundle.putString("dec", description);
        bundle.putString("data", data);
        bundle.putString("param1", mode);
        bundle.putString("param2", title);
        bundle.putInt("itemId", itemId);
        bundle.putString("phoneNumber", phoneNumber);
        fragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(
                R.anim.slide_in, R.anim.slide_out, 0, 0);
        fragmentTransaction.replace(android.R.id.content, fragment, null);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public final void confirmDelete(int position, UserProfile favorite, Boolean delete) {
        // A false delete means a plain tap: the position becomes itemId and the transfer screen
        // opens. A true delete raises the confirmation only when the dialog is not already
        // showing, so a second request while it is up is dropped. A null delete throws on
        // unboxing.
        if (!delete) {
            itemId = position;
            openFragment(new LandeTraTransferFragment());
        } else if (!progressDialog.isShowing()) {
            progressDialog.setTitleText("Confirm Deletion!");
            progressDialog.setContentText("Are you sure you want to delete this favorite?");
            progressDialog.showCancelButton(true);
            progressDialog.setCancelText("No Cancel");
            progressDialog.setConfirmText("Yes Delete");
            progressDialog.cancelListener = DialogDismisser.DISMISS_ELEVEN;
            // The favorite travels with the confirm listener, so nothing about it is stored on
            // this fragment.
            progressDialog.confirmListener = new DismissCallback(this, favorite);
            progressDialog.changeAlertType(3, false);
            progressDialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, and the title TextView in onCreateView then
        // shows no text.
        if (getArguments() != null) {
            mode = getArguments().getString("param1");
            title = getArguments().getString("param2");
            service = getArguments().getString("service");
            description = getArguments().getString("dec");
            action = getArguments().getString("action");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pesa_link_list, container, false);
        database = KPSDatabase.getInstance(getActivity());
        TextView actiontext = view.findViewById(R.id.action_TextView);
        actiontext.setText(title);
        // A fresh dialog is built on each view creation. It is not cancelable, so it closes only
        // through its listeners or dismiss calls.
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);
        progressDialog.setOwnerActivity(getActivity());
        progressDialog.setOwnerActivity(getActivity());
        final Activity ownerActivity = progressDialog.getOwnerActivity();
        // Dismiss only while the owner activity exists and is not finishing, so the new dialog
        // starts hidden.
        if (ownerActivity != null && !ownerActivity.isFinishing()) {
            progressDialog.dismiss();
        }
        LinearLayout lytAddNew = view.findViewById(R.id.lyt_add_new_ft);
        repository = ApiClientFactory.create();
        String sessionInfo = SessionUtils.getPhoneNumber(getActivity());
        lytAddNew.setOnClickListener(new DispatchClickListener(this, 19));
        RecyclerView recycler = view.findViewById(R.id.recyclerView);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SavedEftAdapter(getActivity(), this);
        recycler.setAdapter(adapter);
        CylaLioListViewModel cylaLioListViewModel =
                new ViewModelProvider(this).
                        get(CylaLioListViewModel.class);
        // The observer is tied to this fragment's lifecycle, so list updates stop once the
        // fragment is destroyed.
        cylaLioListViewModel.cylaLioList.observe(this, new CallbackAdapter(this, 24));
        return view;
    }

    @Override
    public void onResult(String landeTraResponse, String transModel) {

        try {
            // Malformed JSON or any missing key jumps to the catch block. Because MESSAGE is read
            // before the status check, a success reply without it is also handled as an error.
            JSONObject js = new JSONObject(landeTraResponse);
            int code = js.getInt(ApiKeys.STATUS_CODE);
            String message = js.getString(ApiKeys.MESSAGE);

            // Status 1 is success: service and description are replaced, the DATA object is kept
            // as a JSON string in data, and openFragment hands all three to
            // LandeTraTransferFragment2.
            if (code == 1) {
                progressDialog.dismiss();
                service = getString(R.string.pesa_send_to_phone);
                description = getString(R.string.pesa_to_phone_des);
                data = js.getJSONObject(ApiKeys.DATA).toString();
                openFragment(new LandeTraTransferFragment2());

            } else {
                // Any other status, such as 0 or 2, reuses the dialog to show the server's message
                // with a single OK button.
                progressDialog.setTitleText("Request Failed");
                progressDialog.setContentText(message);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.cancelListener = null;
                progressDialog.confirmListener = DialogDismissAdapter.DISMISS_LANDETRA_LIST;
                progressDialog.changeAlertType(1, false);
            }


        } catch (Exception e) {
            // Here the caught exception itself goes to the error filler, while the status path
            // shows the server's text.
            ViewHelpers.fillDialogWithError(progressDialog, "Sorry...", e, "OK", false);
            progressDialog.cancelListener = null;
            progressDialog.confirmListener = PinDialogDismisser.DISMISS_TWELVE;
            progressDialog.changeAlertType(1, false);

        }

    }

    @Override
    public void onError(Throwable error) {
        // The dialog and the toast are touched only while the fragment is attached to an activity
        // that is not finishing.
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Customer does not exist", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Only that result with request code 20 is handled, and data
        // must then be non-null and carry a contact URI.
        if (resultCode == -1 && requestCode == 20) {
            Uri uri = data.getData();

            // querying contact data store
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);

            // An empty cursor leaves phoneNumber unchanged, and the cursor is closed either way.
            if (cursor.moveToFirst()) {

                // Fetching phone number
                int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                // Fetching contact name
                int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

                // Validator normalises the raw number before it is stored and shown. phoneDialog
                // must already hold a layout with phone_number_EditText.
                String phone = Validator.formatPhoneNumber(cursor.getString(phoneIndex));
                this.phoneNumber = phone;
                EditText editText = phoneDialog.findViewById(R.id.phone_number_EditText);
                editText.setText(this.phoneNumber);
                String name = cursor.getString(nameIndex);
            }
            cursor.close();
        }

    }
}
