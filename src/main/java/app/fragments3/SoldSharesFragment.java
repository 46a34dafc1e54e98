/*
 * Lists the sell-shares progress records for one chosen account and opens the request form.
 * onCreateView relabels the reused layout, fills the account spinner from the saved recent
 * accounts and creates the list with its adapter. Picking a non-wallet account fills
 * requestParams, encrypts it and sends it through ApiClient with this fragment as the static
 * listener. The reply arrives in onError, which appends rows to items and switches between the
 * list and the empty view, or in onFailure, which only shows a toast. items and requestParams are
 * the state these steps share.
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.models.Account2;
import config.ApiKeys;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.BeneficiaryAdapter2;
import app.standingorders.DialogClickListener;
import app.util.FormatUtils;
import app.util.HomeUtils;
import app.models.Beneficiary2;
import app.util.ScreenHelpers;
import app.validation.Validator;
import com.ixranor.kps.R;
import response.MessageResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Shows the sell-shares progress list for the account picked in the spinner. It also handles the
 * new-request row click and receives the result of the request it sends.
 */
public class SoldSharesFragment extends Fragment implements
        View.OnClickListener, ApiClient.ResultCallback {

    public RecyclerView recyclerView;
    public BeneficiaryAdapter2 adapter;
    public ConstraintLayout emptyView;
    /**
     * The raw list handed to the adapter in onCreateView. onError appends Beneficiary2 rows to it,
     * and each core selection empties it.
     */
    public ArrayList items = new ArrayList();
    public HashMap<String, String> requestParams = new HashMap<>();

    public static final int DEFAULT_INDEX = 0;

    public Session dataSource;
    /**
     * Read once in onCreateView; a null value would make every spinner pick throw at its substring
     * call.
     */
    public String phoneNumber;
    /**
     * Set only for core accounts; a wallet pick leaves the previous value in place.
     */
    public String selectedAccount;

    /**
     * The spinner's current pick, updated on every selection, wallet picks included.
     */
    public Account2 selectedItem;

    @Override
    public void onClick(View view) {
        // Only the new-request row is handled; clicks from any other view do nothing.
        if (view.getId() == R.id.lyt_add_new_ft) {
            // The form opens with "sell_shares" as both param1 and service, and the title in
            // param2.
            Fragment fragment = new SellSharesFragment();
            Bundle args = new Bundle();
            args.putString("param1", "sell_shares");
            args.putString("param2", "Sell Shares Request");
            args.putString("service", "sell_shares");
            fragment.setArguments(args);
            androidx.fragment.app.FragmentTransaction trans = ScreenHelpers.beginAnimated(getActivity().getSupportFragmentManager(),
                    R.anim.slide_in, R.anim.slide_out, 0, 0);
            // The form replaces whatever sits in the activity's content root, not a container
            // inside this layout.
            trans.replace(android.R.id.content, fragment, null);
            // With this entry on the back stack, Back returns to the tracker.
            trans.addToBackStack(null);
            // commit runs asynchronously; committing after the activity has saved its state throws
            // IllegalStateException.
            trans.commit();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The card tracker layout is reused here; the texts set below relabel it for sold shares.
        View root = inflater.inflate(R.layout.fragment_card_tracker, container, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyView = root.findViewById(R.id.empty_stos);

        dataSource = ApiClientFactory.getSession();
        phoneNumber = SessionUtils.getPhoneNumber(getActivity());
        TextView showBalanceText = root.findViewById(R.id.show_balance_TextView);
        showBalanceText.setText("Select Account To View Sold Shares Tracker");

        TextView cardFullName = root.findViewById(R.id.cardTracker);
        cardFullName.setText("Your Sold Shares Tracker will appear here");

        TextView action_TextView = root.findViewById(R.id.action_TextView);
        action_TextView.setText("Sell Shares Request");
        LinearLayout lyt_add_new_ft = (LinearLayout) root.findViewById(R.id.lyt_add_new_ft);

        ImageView bt_close = (ImageView) root.findViewById(R.id.bt_close);

        lyt_add_new_ft.setOnClickListener(this);
        // The close icon's action is chosen by the 17 passed together with this fragment.
        bt_close.setOnClickListener(new DialogClickListener(this, 17));

        // The spinner entries come from this list, and onItemSelected casts each one to Account2.
        ArrayList recentItems = HomeUtils.loadRecentItems(getContext());

        FragmentActivity activity = getActivity();
        // A plain ArrayAdapter shows each account through its toString.
        ArrayAdapter spinnerAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, recentItems);

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinnerAccounts = root.findViewById(R.id.spinner_account);
        spinnerAccounts.setAdapter(spinnerAdapter);
        // A Spinner calls onItemSelected for its initial item once laid out, so the first
        // account's request goes out without a tap.
        spinnerAccounts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = (Account2) parent.getSelectedItem();

                // Both prefixes are dropped before comparing. For example, account "00712345678"
                // gives "712345678" and phone "123712345678" gives "712345678", which counts as a
                // match. Numbers shorter than 2 or 3 characters throw
                // StringIndexOutOfBoundsException.
                String selectedNumber = selectedItem.accountNumber.substring(2);
                String pNumber = phoneNumber.substring(3);

                // The wallet account is the one matching the user's phone number
                if (selectedNumber.equalsIgnoreCase(pNumber) == true) {
                    // A wallet match sends no request and leaves selectedAccount unchanged, so the
                    // list keeps whatever it showed before.
                    requestParams.put(ApiKeys.ACCOUNT_TYPE, "wallet");
                    return;
                }

                selectedAccount = selectedItem.accountNumber;
                requestParams.put(ApiKeys.ACCOUNT_TYPE, "core");
                // This clears the same list object given to the adapter in onCreateView, so stale
                // rows disappear while the request runs. Reassigning items elsewhere would break
                // that link.
                items.clear();
                // This relies on adapter already being assigned, which onCreateView does before
                // returning.
                adapter.notifyDataSetChanged();
                items.clear();
                // requestParams is a field, so keys from earlier selections stay and are
                // overwritten here on every core selection.
                requestParams.put(ApiKeys.REQUEST_TYPE, "progressTracking");
                requestParams.put("requestItem", "SELL_SHARES");
                requestParams.put(ApiKeys.EXTRA_DATA, null);
                requestParams.put("debitAccount", selectedAccount);
                String postData = new JSONObject(requestParams).toString();
                // The whole JSON is encrypted with the key from ApiKeys, and only that encrypted
                // text is sent.
                String payload = Validator.encrypt(ApiKeys.getRequestKey(), postData);
                // The callback slot is static, so the last sender wins. It is set right before
                // sending so this fragment gets the reply.
                ApiClient.dashboardListener = SoldSharesFragment.this;
                ApiClient.sendRequest(getActivity(), payload);

            }

            // Empty, so losing the selection keeps the list and the parameters as they were.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        getContext();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that item changes do not change its own size, so those changes cause
        // no relayout of the view.
        recyclerView.setHasFixedSize(true);
        // A new list replaces the field's initial one before the adapter is built, so the adapter,
        // the listener and onError all share this list.
        items = new ArrayList<>();
        adapter = new BeneficiaryAdapter2(getActivity(), this.items);
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * The result's records fill the list, and the adapter count decides which view shows. A null
     * result throws at requireNonNull, is caught below, and leaves both views as they were.
     */
    @Override
    public final void onError(MessageResponse result) {
        try {
            Objects.requireNonNull(result);
            // The server's records of this account's requests, one row each.
            if (result.status == 1 && result.data != null && result.data.isJsonArray()) {
                for (com.google.gson.JsonElement record : result.data.getAsJsonArray()) {
                    com.google.gson.JsonObject row = record.getAsJsonObject();
                    // Each record needs name, account and details. A missing key throws, and the
                    // catch ends the method with the rows added so far, before
                    // notifyDataSetChanged runs.
                    items.add(new Beneficiary2(row.get("name").getAsString(), FormatUtils.maskAllButLast4(row.get("account").getAsString()), row.get("details").getAsString()));
                }
            }

            // Called even when nothing was added, so the empty-view check below runs on every
            // reply.
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() == 0) {
                // INVISIBLE, not GONE, so the hidden view still keeps its space in the layout.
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
    public final void onFailure(Throwable e) {
        // The toast is shown only while an activity is attached and not finishing, because
        // getString on a detached fragment throws IllegalStateException.
        if (getActivity() != null && getActivity().isFinishing() != true) {
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

}
