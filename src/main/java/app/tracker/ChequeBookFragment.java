/*
 * Lists the cheque book request records for an account the user picks, and opens the request
 * screen from its action button. onCreateView wires the views, fills a spinner from
 * HomeUtils.loadRecentItems and builds the adapter over items. Each spinner selection empties the
 * list. For any account other than the user's own wallet, the selection also sends a
 * progressTracking request through ApiClient, with this fragment set as
 * ApiClient.dashboardListener. The reply arrives in onError, which appends one row per returned
 * record and switches between the list and the empty view; onFailure only shows a toast.
 */
package app.tracker;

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

import app.fragments.RequestChequeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import app.standingorders.BeneficiaryAdapter2;
import app.standingorders.ClickRouter;

import app.models.Account2;
import app.models.Beneficiary2;
import app.util.FormatUtils;

import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import app.util.ScreenHelpers;

import response.MessageResponse;

import session.SessionUtils;

import crypto.Validator;

import config.ApiKeys;

public class ChequeBookFragment extends Fragment implements View.OnClickListener, ApiClient.ResultCallback {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Shared with the adapter by reference. onCreateView replaces this list before building the
     * adapter, and later clear and add calls change what the adapter shows.
     */
    public ArrayList items = new ArrayList<>();

    public String selectedAccount;
    public String userAccount;

    public Account2 selectedItem;

    public Session repository;

    public RecyclerView recyclerView;
    public BeneficiaryAdapter2 adapter;
    public ConstraintLayout emptyView;
    /**
     * Reused for every request. Each selection overwrites the keys it sets but removes none, so
     * keys from an earlier request stay in later ones.
     */
    public HashMap<String, String> params = new HashMap<String, String>();

    @Override
    public void onClick(View view) {
        // Opens RequestChequeFragment over the whole content area with slide animations.
        // addToBackStack lets Back return to this tracker.
        if (view.getId() == R.id.lyt_add_new_ft) {
            Fragment fragment = new RequestChequeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("param1", "requestCheque");
            bundle.putString("param2", "Cheque Book Request");
            bundle.putString("service", "requestCheque");
            fragment.setArguments(bundle);
            androidx.fragment.app.FragmentTransaction transaction = ScreenHelpers.beginAnimated(getActivity().getSupportFragmentManager(), R.anim.slide_in,
                    R.anim.slide_out, 0, 0);
            transaction.replace(android.R.id.content, fragment, null);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_card_tracker, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.empty_stos);

        repository = ApiClientFactory.getSession();

        userAccount = SessionUtils.getUserAccount(getActivity());

        TextView showBalance = view.findViewById(R.id.show_balance_TextView);
        showBalance.setText("Select Account to view Cheque Book Tracker");

        TextView cardTrackerText = view.findViewById(R.id.cardTracker);
        cardTrackerText.setText("Your Cheque Book Tracker will appear here");

        TextView addNewCard = view.findViewById(R.id.action_TextView);
        addNewCard.setText("CHEQUE BOOK REQUEST");

        ImageView close = view.findViewById(R.id.bt_close);

        LinearLayout requestChequeButton = view.findViewById(R.id.lyt_add_new_ft);

        requestChequeButton.setOnClickListener(this);

        // The close button's clicks are routed through ClickRouter with code 15.
        close.setOnClickListener(new ClickRouter(this, 15));

        ArrayList<Account2> accounts = HomeUtils.loadRecentItems(getContext());

        ArrayAdapter<Account2> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, accounts);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinnerCountries = view.findViewById(R.id.spinner_account);
        spinnerCountries.setAdapter(arrayAdapter);

        spinnerCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // The cast holds because the spinner's adapter holds only Account2 items. The next
                // test compares the account number without its first 2 characters to userAccount
                // without its first 3, ignoring case. For example, "AB1234" and "XYZ1234" both
                // reduce to "1234" and count as the wallet. A string shorter than its cut throws
                // StringIndexOutOfBoundsException.
                selectedItem = (Account2) parent.getSelectedItem();
                // The user's wallet account sends no tracker request
                if (selectedItem.accountNumber.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
                    // Only the source key changes here. The list is emptied so no earlier
                    // account's records stay on screen.
                    params.put(ApiKeys.accountSource, "wallet");
                    items.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // Kept so that the debitAccount sent below matches this selection.
                    selectedAccount = selectedItem.accountNumber;
                    params.put(ApiKeys.accountSource, "core");
                    items.clear();
                    adapter.notifyDataSetChanged();
                    items.clear();
                    params.put(ApiKeys.serviceName, "progressTracking");
                    params.put("requestItem", "CHQBOOKREQUEST");
                    params.put(ApiKeys.optionalField, null);
                    params.put("debitAccount", selectedAccount);
                    // The map is serialized to JSON text and passed with ApiKeys.requestKey() to
                    // Validator.buildRequest; the string it returns is what gets sent.
                    String strRequest = Validator.buildRequest(ApiKeys.requestKey(), new JSONObject(params).toString());
                    // The listener is a static field, so it must be set before sending; whichever
                    // fragment set it last receives the reply delivered through it.
                    ApiClient.dashboardListener = ChequeBookFragment.this;
                    ApiClient.sendRequest(getActivity(), strRequest);
                }
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {

            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        // A fresh list replaces the field's initial one, and the adapter below is built over this
        // new list.
        items = new ArrayList<>();

        // The adapter must be assigned before the spinner reports its first selection, because the
        // selection listener calls notifyDataSetChanged on it.
        adapter = new BeneficiaryAdapter2(getActivity(), items);
        recyclerView.setAdapter(adapter);

        return view;

    }

    @Override
    public final void onError(MessageResponse response) {
        // A missing field or an element that is not an object throws. Rows added before that point
        // stay in items, but the refresh and the visibility switch below are skipped.
        try {
            Objects.requireNonNull(response);
            // The server's records of this account's requests, one row each.
            if (response.status == 1 && response.data != null && response.data.isJsonArray()) {
                for (com.google.gson.JsonElement record : response.data.getAsJsonArray()) {
                    com.google.gson.JsonObject row = record.getAsJsonObject();
                    items.add(new Beneficiary2(row.get("name").getAsString(), FormatUtils.maskAllButLast4(row.get("account").getAsString()), row.get("details").getAsString()));
                }
            }
            // Runs for any reply that does not throw, so a reply without rows still brings up the
            // empty view.
            adapter.notifyDataSetChanged();

            if (adapter.getItemCount() == 0) {
                // INVISIBLE keeps the list's space in the layout while the empty view shows.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Errors while refreshing the list are ignored
        }
    }

    @Override
    public final void onFailure(Throwable error) {

        // getActivity returns null once the fragment is detached; in that case, or while the
        // activity is finishing, nothing is shown.
        if (getActivity() != null && !getActivity().isFinishing()) {

            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();

        }

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getArguments();
    }
}
