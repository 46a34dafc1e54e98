package app.savings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import config.ApiKeys;
import app.models.Transaction;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.MiniStatementAdapter2;

/**
 * Shows the balance and recent transactions of one lock savings account. One "mini" request goes
 * out when the view is built, and the reply arrives in onResponse.
 */
public class MiniStatementFragment extends Fragment implements View.OnClickListener, ApiClient.ResponseListener2 {

    public String userAccount, lockSavingAccount;

    public Session apiClient;
    public HashMap<String, String> requestParams = new HashMap<>();

    /**
     * The same list instance is handed to transactionAdapter, so entries added in onResponse are
     * the ones the adapter shows.
     */
    public ArrayList transactions;

    //TextViews
    public TextView messageView,
            availableAmountView,
            actualAmountView;

    public ConstraintLayout balanceLayout;

    //Recyclerview
    public RecyclerView transactionList;
    public MiniStatementAdapter2 transactionAdapter;

    public LinearLayout miniStatementLayout;

    public ProgressBar progressBar;
    //Fragment needs and empty constructor
    public MiniStatementFragment() {
        // Required empty public constructor
    }

    public String serviceTitle;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here, but onCreateView calls substring on lockSavingAccount, so a
        // caller must supply "lockSavingAccount" or the view fails to build.
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
            serviceTitle = getArguments().getString("service");
            getArguments().getString("dec");
            lockSavingAccount = getArguments().getString("lockSavingAccount");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_savings_mini, container, false);

        TextView title = view.findViewById(R.id.action_TextView);
        title.setText(serviceTitle);

        ImageView bt_close = (ImageView) view.findViewById(R.id.bt_close);
        SessionUtils.getCurrentAccount(getActivity());


        bt_close.setOnClickListener(this);


        transactionList = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        transactionList.setLayoutManager(layoutManager);
        transactionList.g(new androidx.recyclerview.widget.l_2(transactionList.getContext()));
        transactionList.setHasFixedSize(true);


        apiClient = ApiClientFactory.create();

        transactions = new ArrayList();

        TextView lockSavingAccountView = view.findViewById(R.id.mini_account_TextView);
        lockSavingAccountView.setText("Account | " +lockSavingAccount);

        userAccount = SessionUtils.getCurrentAccount(getActivity());

        //account info
        messageView = view.findViewById(R.id.message);

        miniStatementLayout = view.findViewById(R.id.mini_progressBar);

        balanceLayout = view.findViewById(R.id.balance_CostraintLayout);

        progressBar = view.findViewById(R.id.progressBar);
        availableAmountView = view.findViewById(R.id.available_amount_TextView);
        actualAmountView = view.findViewById(R.id.actual_amount_TextView);

        transactionAdapter = new MiniStatementAdapter2(getContext(), transactions);

        // Drops 2 leading characters from the lock account and 3 from the session account, then
        // compares them ignoring case. For example "AB12345" and "XYZ12345" both reduce to
        // "12345", so the source is "wallet". Shorter strings throw
        // StringIndexOutOfBoundsException.
        if (lockSavingAccount.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
            requestParams.put("transactingAccount", "wallet");
        } else {
            requestParams.put("transactingAccount", "core");
        }
        requestParams.put(ApiKeys.PRODUCT_TYPE, "lockSaving");
        requestParams.put("debitAccount", lockSavingAccount);
        requestParams.put(ApiKeys.REQUEST_TYPE, "miniStatement");

        // The listener is static and shared, so it must be set before sending. Whichever screen
        // set it last receives the reply.
        ApiClient.resultListener = this;
        ApiClient.sendMap(getActivity(), requestParams, "mini");

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_close:

                getActivity().getSupportFragmentManager().popBackStack();

                break;


            default:
                break;
        }
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    @Override
    public final void onFailure(Throwable error) {

        // getString needs an attached fragment, so the toast is skipped once the activity is gone
        // or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(),
                    getString(R.string.unexpected_error),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public final void onResponse(String response, String requestLabel) {
    	// The shared static listener may deliver replies meant for other screens; only the "mini"
    	// label is handled here.
    	if (requestLabel.equalsIgnoreCase("mini")) {
            // A JSON error or missing key falls into the empty catch below. The screen then stays
            // in whatever state it was in before the reply.
            try {
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt(ApiKeys.STATUS);
                String message = jsonObject.getString(ApiKeys.MESSAGE);

                if (status == 1) {
                    JSONObject resp = jsonObject.getJSONObject(ApiKeys.DATA);

                    progressBar.setVisibility(View.INVISIBLE);
                    balanceLayout.setVisibility(View.VISIBLE);

                    balanceLayout.setVisibility(View.VISIBLE);
                    availableAmountView.setText(resp.getString("Currency") + " " + resp.getString("ActualBalance"));
                    actualAmountView.setText(resp.getString("Currency") + " " + resp.getString("AvailableBalance"));

                    JSONArray jsonmini = resp.getJSONArray("mini");

                    // Rows are appended to the existing list, which is not cleared here.
                    for (int i = 0; i < jsonmini.length(); i++) {
                        JSONObject object = jsonmini.getJSONObject(i);

                        String date = object.getString("date");
                        // The key is read as "naration". Amount and type are trimmed of
                        // surrounding whitespace before the Transaction is built.
                        String narration = object.getString("naration");
                        String amount = object.getString("amount").trim();
                        String type = object.getString("type").trim();

                        Transaction transaction = new Transaction(narration, date, type, lockSavingAccount, amount);

                        transactions.add(transaction);
                    }
                    transactionList.setVisibility(View.VISIBLE);
                    // The adapter is attached only after the list is filled, and it is refreshed
                    // once for the whole batch.
                    transactionList.setAdapter(transactionAdapter);
                    transactionAdapter.refreshItems();
                } else {
                    // The message is written only while messageView is invisible. Once it is
                    // shown, a later failure keeps the first message on screen.
                    if (messageView.getVisibility() == View.INVISIBLE) {
                        progressBar.setVisibility(View.INVISIBLE );
                        balanceLayout.setVisibility(View.INVISIBLE);
                        miniStatementLayout.setVisibility(View.INVISIBLE);
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(message);

                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
