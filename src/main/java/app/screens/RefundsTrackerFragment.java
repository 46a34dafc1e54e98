/*
 * Shows the user's refund requests for a chosen account in a RecyclerView, and offers a button
 * that opens RefundServiceFragment to file a new one. Selecting a core account in the spinner
 * clears the list and sends a "progressTracking" request for "REFUNDS_REQUEST" items on that
 * account; selecting the wallet account only clears the list. The reply comes back through
 * onError. It turns each returned record into a Beneficiary2 row in trackerItems, the list the
 * adapter shares, then switches between the list and an empty-state view.
 */
package app.screens;

import app.util.HomeUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import config.ApiKeys;
import app.models.Account2;
import app.models.Beneficiary2;
import app.util.FormatUtils;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.BeneficiaryAdapter2;
import app.standingorders.ClickRouter;
import app.util.ScreenHelpers;
import app.validation.Validator;
import response.MessageResponse;

public class RefundsTrackerFragment extends Fragment implements View.OnClickListener, ApiClient.ResultCallback {

    public static final int defaultCount = 0;
    public String userAccount;
    public String debitAccount;
    public ConstraintLayout emptyView;
    public Session apiService;
    public RecyclerView recyclerView;
    public BeneficiaryAdapter2 adapter;
    /**
     * Raw list shared with the adapter; onError appends rows to it, and each account selection and
     * request clears it.
     */
    public ArrayList trackerItems = new ArrayList<>();
    public HashMap<String, String> requestParams = new HashMap<>();
    public Account2 selectedAccount;

    public RefundsTrackerFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_tracker, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.empty_stos);
        apiService = ApiClientFactory.create();
        userAccount = SessionUtils.getAccountNumber(getActivity());

        TextView textView = view.findViewById(R.id.show_balance_TextView);
        textView.setText("Select Account To View Refunds Tracker");

        TextView textTracker = view.findViewById(R.id.cardTracker);
        textTracker.setText("Your Refunds Tracker will appear here");

        TextView action = view.findViewById(R.id.action_TextView);
        action.setText("REFUNDS REQUEST");

        ImageView imgBack = (ImageView) view.findViewById(R.id.bt_close);
        LinearLayout lyt_add_new_ft = view.findViewById(R.id.lyt_add_new_ft);
        lyt_add_new_ft.setOnClickListener(this);

        imgBack.setOnClickListener(new ClickRouter(this,13));

        ArrayList<Account2> accountList = HomeUtils.loadRecentItems(getContext());
        ArrayAdapter<Account2> accountSpinnerAdapter = new ArrayAdapter<Account2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, accountList);
        accountSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinnerAccount = (Spinner) view.findViewById(R.id.spinner_account);
        spinnerAccount.setAdapter(accountSpinnerAdapter);
        spinnerAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                selectedAccount = (Account2) parent.getSelectedItem();

                // the wallet account carries the user's own number; only core accounts are tracked
                if (selectedAccount.number.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
                    requestParams.put(ApiKeys.ACCOUNT_TYPE, "wallet");
                    // Clearing the list and refreshing the adapter drops the previous account's
                    // rows before any new rows arrive.
                    trackerItems.clear();
                    adapter.refresh();
                } else {
                    // debitAccount is updated only for core accounts, so after a wallet selection
                    // it still holds the last core account chosen.
                    debitAccount = selectedAccount.number;
                    requestParams.put(ApiKeys.ACCOUNT_TYPE, "core");
                    trackerItems.clear();
                    adapter.refresh();
                    getProgressTracking();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // 1 = vertical orientation
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // The list must be replaced before the adapter is built, because the adapter is given this
        // object and later appends and clears act on it; the spinner listener above relies on
        // adapter being assigned here.
        trackerItems = new ArrayList<>();


        adapter = new BeneficiaryAdapter2(getActivity(), trackerItems);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onError(MessageResponse response) {
        try {
            Objects.requireNonNull(response);
            // The server's records of this account's refund requests, one row each.
            if (response.status == 1 && response.data != null && response.data.isJsonArray()) {
                for (com.google.gson.JsonElement record : response.data.getAsJsonArray()) {
                    com.google.gson.JsonObject row = record.getAsJsonObject();
                    trackerItems.add(new Beneficiary2(row.get("name").getAsString(), FormatUtils.maskAllButLast4(row.get("account").getAsString()), row.get("details").getAsString()));
                }
            }
            adapter.refresh();

            // With zero rows the empty-state view is shown and the list hidden; any row shows the
            // list instead. For example, a status other than 1 adds nothing, so the count stays 0
            // and the empty view appears.
            if (adapter.getItemCount() == defaultCount) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // The toast is shown only while an activity is present and not finishing, since the reply
        // may arrive after the screen is gone.
        if ((getActivity() != null) && (!getActivity().isFinishing())) {
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the rows again, then sets the action, item kind and debit account in the shared map
     * alongside the ACCOUNT_TYPE set by the spinner. It registers this fragment as ApiClient's
     * static listener before sending.
     */
    private void getProgressTracking() {
        trackerItems.clear();
        requestParams.put(ApiKeys.ACTION, "progressTracking");
        requestParams.put("requestItem", "REFUNDS_REQUEST");
        requestParams.put(ApiKeys.TYPE, null);
        requestParams.put("debitAccount", debitAccount);

        String params = Validator.buildRequest(ApiKeys.getUrl(), new JSONObject(requestParams).toString());
        ApiClient.dashboardListener = this;
        ApiClient.sendRequest(getActivity(), params);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lyt_add_new_ft){
            Fragment requestPinFragment = new RefundServiceFragment();
            // "refund_service" becomes RefundServiceFragment's serviceName, and so the ACTION of
            // the refund request it submits.
            openFragment(requestPinFragment, "refund_service", "Refunds Request");
        }
    }

    /**
     * Stores param1 under both "param1" and "service" and replaces the full content area with
     * slide animations. The back-stack entry lets the form's close button return here.
     */
    private void openFragment(Fragment fragment,String param1, String param2) {
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putString("service", param1);
        fragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction transaction = ScreenHelpers.beginAnimated(getActivity().getSupportFragmentManager(), R.anim.slide_in,
                R.anim.slide_out, 0, 0);
        transaction.replace(android.R.id.content, fragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
