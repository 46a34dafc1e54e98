/*
 * Lists the active standing orders of a chosen account and leads to creating a new one.
 * onCreateView fills a spinner with the saved accounts. Each selection of a non-wallet account
 * clears the list and sends an encrypted standingOrderlookup request, with this fragment set as
 * ApiClient's static dashboardListener. The reply arrives in onError, which appends the returned
 * orders and switches between the list and the empty view. The add-new row opens
 * StandingOrderTypeFragment and passes selectedSto along.
 */
package app.payments;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import config.ApiKeys;
import app.handlers.CallbackAdapter;
import app.models.Account2;
import app.models.StandingOrder;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import response.MessageResponse;
import session.SessionUtils;
import app.standingorders.DialogClickListener;
import app.standingorders.StandingOrderAdapter;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import crypto.Validator;

public class StandingOrderListFragment extends Fragment implements View.OnClickListener, ApiClient.ResultCallback {
    public static final int defaultRequestCode = 0;
    public Account2 selectedAccountItem;
    public RecyclerView recyclerView;
    public StandingOrderAdapter adapter;
    public Session accountService;
    public String walletAccount;
    /**
     * Raw list of StandingOrder items, handed to the adapter in onCreateView. It is cleared before
     * each lookup, and onError appends to it.
     */
    public ArrayList orders = new ArrayList<>();
    public ConstraintLayout emptyView;
    public String selectedAccount;
    public StandingOrder selectedSto;
    /**
     * Shared across requests. The account type set on each selection stays in the map, and the
     * service, extra and debit-account keys are put again before each lookup.
     */
    public HashMap<String, String> params = new HashMap<>();

    @Override // app.net.ApiClient.ResultCallback
    public final void onError(MessageResponse response) {
        try {
            // A null response throws into the empty catch and leaves visibility unchanged.
            Objects.requireNonNull(response);
            // The lookup lists the account's active orders under data.
            if (response.status == 1 && response.data != null) {
                // data must be a JSON array of StandingOrder objects. Anything else makes Gson
                // throw into the empty catch, which leaves the rows and visibility as they were.
                this.orders.addAll((ArrayList<StandingOrder>) new Gson().fromJson(response.data, new TypeToken<ArrayList<StandingOrder>>() {}.getType()));
            }
            this.adapter.notifyDataSetChanged();
            if (this.adapter.getItemCount() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.INVISIBLE);
            } else {
                this.emptyView.setVisibility(View.INVISIBLE);
                this.recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows only a toast; the list and the empty view keep their current state. Nothing is shown
     * once the activity is gone or finishing.
     */
    @Override // app.net.ApiClient.ResultCallback
    public final void onFailure(Throwable throwable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stolist, container, false);
        this.recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        this.emptyView = (ConstraintLayout) root.findViewById(R.id.empty_stos);
        this.accountService = ApiClientFactory.create();
        // Read once here and compared against each spinner selection.
        this.walletAccount = SessionUtils.getWalletAccount(getActivity());
        TextView titleTextView = (TextView) root.findViewById(R.id.action_TextView);
        titleTextView.setText("Active Standing Orders");

        ImageView imgClose = (ImageView) root.findViewById(R.id.bt_close);
        LinearLayout addNew = (LinearLayout) root.findViewById(R.id.lyt_add_new_ft);
        addNew.setOnClickListener(this);
        imgClose.setOnClickListener(new DialogClickListener(this, 18));
        ArrayList<Account2> savedAccounts = HomeUtils.loadRecentItems(getContext());
        Spinner spinner = (Spinner) root.findViewById(R.id.spinner_account);
        ArrayAdapter<Account2> accountAdapterSpinner =
                new ArrayAdapter<Account2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, savedAccounts);
        accountAdapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(accountAdapterSpinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override // android.widget.AdapterView.OnItemSelectedListener
            public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedAccountItem = (Account2) adapterView.getSelectedItem();
                // The wallet check compares the selected number from its third character with the
                // wallet number from its fourth: ab12345 and xyz12345 both give 12345 and match. A
                // wallet selection only sets the account type to wallet and returns, with no
                // lookup, so the previous account's rows stay on screen.
                if (selectedAccountItem.accountNumber.substring(2).equalsIgnoreCase(walletAccount.substring(3))) {
                    params.put(ApiKeys.accountTypeKey, "wallet");
                    return;
                }
                selectedAccount = selectedAccountItem.accountNumber;
                params.put(ApiKeys.accountTypeKey, "core");
                // The list is emptied and redrawn before the request, so no old rows remain while
                // the reply is pending.
                orders.clear();
                adapter.notifyDataSetChanged();
                StandingOrderListFragment.this.orders.clear();
                StandingOrderListFragment.this.params.put(ApiKeys.serviceKey, "standingOrderlookup");
                StandingOrderListFragment.this.params.put(ApiKeys.extraKey, null);
                StandingOrderListFragment.this.params.put("debitAccount", StandingOrderListFragment.this.selectedAccount);
                JSONObject requestJson = new JSONObject(StandingOrderListFragment.this.params);
                // The whole parameter map is sent as one JSON string, encrypted by
                // crypto.Validator with the app key.
                String partnerParams = Validator.encrypt(ApiKeys.getEncryptionKey(), requestJson.toString());
                // dashboardListener is a static field, so this assignment replaces any listener
                // set by another screen.
                ApiClient.dashboardListener = StandingOrderListFragment.this;
                ApiClient.sendRequest(StandingOrderListFragment.this.getActivity(), partnerParams);
            }

            @Override // android.widget.AdapterView.OnItemSelectedListener
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(manager);
        // Fixed size tells RecyclerView that changes to the adapter's contents do not resize the
        // view itself.
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new StandingOrderAdapter(getActivity(), orders);
        this.adapter.listener =
                new CallbackAdapter(this, 29);
        this.recyclerView.setAdapter(adapter);
        return root;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.lyt_add_new_ft) {
            openFragment(new StandingOrderTypeFragment(), "standingOrder",
                    "Standing Order Request");
        }
    }

    /**
     * Replaces the activity's whole content area with fragment and adds the step to the back
     * stack, so back returns here. The bundle carries the type under both param1 and service, the
     * title under param2, and selectedSto under sto even when it is null.
     */
    public final void openFragment(Fragment fragment, String order_type, String order_title) {
        Bundle bundle = new Bundle();
        bundle.putString("param1", order_type);
        bundle.putString("param2", order_title);
        bundle.putSerializable("sto", this.selectedSto);

        bundle.putString("service", order_type);

        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction ft = ScreenHelpers.beginAnimated(getActivity().getSupportFragmentManager(), R.anim.slide_in,
                R.anim.slide_out, 0, 0);
        ft.replace(android.R.id.content, fragment, null);
        ft.addToBackStack(null);
        ft.commit();
    }
}
