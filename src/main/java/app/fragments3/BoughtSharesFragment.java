/*
 * Shows, for one account picked from a spinner, the buy-shares requests the server reports, and
 * opens BuySharesFragment for a new request. Picking an account that is not the user's wallet
 * clears the list and sends an encrypted progressTracking request. The reply comes back through
 * onError, which rebuilds accounts from the reply's data array and switches between the list and
 * the empty view. The static ApiClient.dashboardListener is pointed at this fragment just before
 * each send, so the reply goes to whichever screen registered last. requestParams lives across
 * requests and is only overwritten key by key.
 */
package app.fragments3;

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
import app.handlers.DispatchClickListener;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import app.standingorders.BeneficiaryAdapter2;
import app.util.FormatUtils;
import app.util.HomeUtils;
import app.models.Beneficiary2;
import app.models.Account2;
import app.util.ScreenHelpers;
import response.MessageResponse;
import session.SessionUtils;
import crypto.Validator;

public class BoughtSharesFragment extends Fragment implements View.OnClickListener, ApiClient.ResultCallback {

    public RecyclerView recyclerView;
    /**
     * Rows for the RecyclerView. onCreateView replaces this with the list the adapter is built
     * over, and later code only clears and refills that same list object before calling
     * notifyDataSetChanged.
     */
    public ArrayList accounts = new ArrayList<>();
    public BeneficiaryAdapter2 adapter;
    public Session sharesStore;
    public ConstraintLayout emptyView;
    public static final int defaultPosition = 0;

    public BoughtSharesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    public String userPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_card_tracker, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.empty_stos);

        sharesStore = ApiClientFactory.create();
        // The spinner listener takes substring(3) of this value, so it must be non-null and at
        // least three characters long, or selection throws there.
        userPhone = SessionUtils.getPhoneNumber(getActivity());

        ((TextView) view.findViewById(R.id.show_balance_TextView)).setText("Select Account To View Bought Shares Tracker");
        ((TextView) view.findViewById(R.id.cardTracker)).setText("Your Bought Shares Tracker will appear here");

        ((TextView) view.findViewById(R.id.action_TextView)).setText("Buy Shares Request");
        ImageView bt_close = view.findViewById(R.id.bt_close);
        LinearLayout lyt_add_new_ft = view.findViewById(R.id.lyt_add_new_ft);
        lyt_add_new_ft.setOnClickListener(this);
        // The close button goes through DispatchClickListener rather than this class's onClick,
        // which reacts only to lyt_add_new_ft.
        bt_close.setOnClickListener(new DispatchClickListener(this, 23));

        // The list from HomeUtils.loadRecentItems feeds this spinner and also the account spinners
        // of BuySharesFragment and SellSharesFragment.
        ArrayList<Account2> items = HomeUtils.loadRecentItems(getContext());

        ArrayAdapter<Account2> spinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items);

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner_account);
        spinner.setAdapter(spinnerAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                selectedAccountItem = (Account2) parent.getSelectedItem();
                // Wallet test: drop the first two characters of the account number and the first
                // three of the phone, then compare ignoring case. Phone "999700111222" gives
                // "700111222" and account "00700111222" gives the same, so that account is the
                // wallet and nothing is loaded, leaving the current list on screen; any other
                // account is treated as core and its records are fetched.
                String debitAccountPhone = selectedAccountItem.accountNumber.substring(2);
                if (debitAccountPhone.equalsIgnoreCase(userPhone.substring(3))) {
                    requestParams.put(ApiKeys.ACCOUNT_SOURCE, "wallet");
                } else {
                    selectedAccount = selectedAccountItem.accountNumber;
                    requestParams.put(ApiKeys.ACCOUNT_SOURCE, "core");
                    accounts.clear();
                    adapter.notifyDataSetChanged();
                    loadStandingOrdersList();
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // A fresh list replaces the field's initial one, and the adapter is built over it.
        accounts = new ArrayList<>();
        adapter = new BeneficiaryAdapter2(getActivity(), accounts);
        recyclerView.setAdapter(adapter);
        return view;

    }

    // Requests the bought shares progress of the selected account
    private void loadStandingOrdersList() {
        accounts.clear();
        requestParams.put(ApiKeys.SERVICE, "progressTracking");
        requestParams.put("requestItem", "BUY_SHARES");
        requestParams.put(ApiKeys.CLEARED_KEY, null);
        requestParams.put("debitAccount", selectedAccount);
        // The whole map, including ACCOUNT_SOURCE set by the spinner listener, is turned into JSON
        // and encrypted with ApiKeys.encryptionKey(), the same key DecryptResponseHandler uses on
        // replies.
        String stosRequest = new JSONObject(requestParams).toString();
        String requestEncrypted = Validator.encrypt(ApiKeys.encryptionKey(), stosRequest);
        // dashboardListener is static. Setting it right before sending makes this fragment the
        // receiver, until another screen sets it for its own request.
        ApiClient.dashboardListener = this;
        ApiClient.sendRequest(getActivity(), requestEncrypted);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lyt_add_new_ft) {

            // BuySharesFragment stores only the "service" argument, which becomes the SERVICE
            // value of its request.
            Fragment fragment = new BuySharesFragment();
            Bundle extras = new Bundle();
            extras.putString("param1", "buy_shares");
            extras.putString("param2", "Buy Shares Request");

            extras.putString("service", "buy_shares");
            fragment.setArguments(extras);
            androidx.fragment.app.FragmentTransaction transaction = ScreenHelpers.beginAnimated(getActivity().getSupportFragmentManager(),
                    R.anim.slide_in, R.anim.slide_out, 0, 0);
            // Replacing the activity's content root and adding to the back stack lets
            // BuySharesFragment's close button pop back to this list.
            transaction.replace(android.R.id.content, fragment, null);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }


    /**
     * Shared by the spinner listener and loadStandingOrdersList. Keys stay between requests and
     * are only overwritten.
     */
    public HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Set only when a core account is selected, and sent as debitAccount.
     */
    public String selectedAccount;
    public Account2 selectedAccountItem;

    /**
     * DecryptResponseHandler delivers every decrypted reply through onError, and also its own
     * generic message when decryption or parsing fails, so this is the normal result path.
     */
    @Override
    public void onError(MessageResponse ResponseModel) {
        try {
            // A null reply throws here; the empty catch then ends the method without touching the
            // views.
            Objects.requireNonNull(ResponseModel);
            accounts.clear();
            // The server's records of this account's requests, one row each.
            if (ResponseModel.status == 1 && ResponseModel.data != null && ResponseModel.data.isJsonArray()) {
                // Each element must be an object with string name, account and details; the
                // account is masked by FormatUtils.maskAllButLast4 before display. If a row lacks
                // one of these keys, the throw lands in the catch and the remaining rows and the
                // view update are skipped.
                for (com.google.gson.JsonElement record : ResponseModel.data.getAsJsonArray()) {
                    com.google.gson.JsonObject row = record.getAsJsonObject();
                    accounts.add(new Beneficiary2(row.get("name").getAsString(), FormatUtils.maskAllButLast4(row.get("account").getAsString()), row.get("details").getAsString()));
                }
            }
            adapter.notifyDataSetChanged();
            adapter.getItemCount();
            // An empty or non-success reply shows the empty view. The list is set INVISIBLE rather
            // than GONE, so it keeps its layout space.
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The toast needs a live activity, so it is skipped when the fragment is detached or the
     * activity is finishing.
     */
    @Override
    public void onFailure(Throwable error) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }
}
