package app.fragments;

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

import org.json.JSONObject;

import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import app.standingorders.MiniStatementAdapter2;
import config.ApiKeys;
import response.MessageResponse;
import session.SessionUtils;
import crypto.Validator;

/**
 * Requests a mini statement for the account in the arguments as soon as its view is built. Server
 * and network errors are shown in messageView.
 */
public class MiniStatementFragment extends Fragment implements
        View.OnClickListener, ApiClient.ResultCallback {

    public Session apiClient;
    public String account, customerId;
    public ArrayList transactions;

    public RecyclerView recyclerView;

    public TextView messageView;
    public ConstraintLayout balanceLayout;
    public ProgressBar progressBar;
    public HashMap<String, String> params = new HashMap<>();
    public LinearLayout miniProgressLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ministatement, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.g(new androidx.recyclerview.widget.l_2(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        apiClient = ApiClientFactory.create();

        transactions = new ArrayList<>();
        customerId = SessionUtils.getCustomerId(getActivity());

        messageView = view.findViewById(R.id.message);
        miniProgressLayout = view.findViewById(R.id.mini_progressBar);
        balanceLayout = view.findViewById(R.id.balance_CostraintLayout);
        progressBar = view.findViewById(R.id.progressBar);

        TextView availableAmount = (TextView) view.findViewById(R.id.available_amount_TextView);
        TextView actualAmount = (TextView) view.findViewById(R.id.actual_amount_TextView);

        String accountName = "Account | " + account;
        TextView accountNmae = view.findViewById(R.id.mini_account_TextView);
        accountNmae.setText(accountName);

        ImageView imageView = view.findViewById(R.id.bt_close);
        imageView.setOnClickListener(this);
        MiniStatementAdapter2 transactionsAdapter = new MiniStatementAdapter2(getContext(), transactions);
        // Uses the same wallet/core rule as FullStatementFragment. A null account, an account
        // shorter than 2 characters, or a customerId shorter than 3 characters throws during view
        // creation.
        if(account.substring(2).equalsIgnoreCase(customerId.substring(3))){
            params.put(ApiKeys.ACCOUNT_TYPE, "wallet");
        } else {
            params.put(ApiKeys.ACCOUNT_TYPE, "core");
        }

        params.put(ApiKeys.REQUEST_TYPE, "ministatement");
        params.put(ApiKeys.DETAILS, null);
        params.put(ApiKeys.ACCOUNT_NUMBER, account);
        params.put("transactionAccount", "cbs");
        params.put("reqType", "RETRIEVE");

        String parameters = ApiKeys.getRequestKey();
        JSONObject jRequest = new JSONObject(params);
        // The request body combines the request key with the JSON text of params.
        String data = Validator.buildRequest(parameters, jRequest.toString());

        // callback is a static field set just before sending, so whichever screen set it last
        // receives the result.
        ApiClient.dashboardListener = this;
        ApiClient.sendRequest(getActivity(), data);
        return view;
    }

    /**
     * onCreate runs before onCreateView, so account is already read when the request is built
     * there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            account =  getArguments().getString("account");
            String currency =  getArguments().getString("currency");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Hides the progress, balance and loading areas and shows the server message. If any of that
     * throws, a generic toast is shown instead.
     */
    @Override
    public void onRequestFailed(MessageResponse messageResponse) {
        try {
            String errorDescription = messageResponse.message;
            progressBar.setVisibility(View.INVISIBLE);
            balanceLayout.setVisibility(View.INVISIBLE);
            miniProgressLayout.setVisibility(View.INVISIBLE);

            messageView.setVisibility(View.VISIBLE);
            messageView.setText(errorDescription);
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.unexpected_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // The callback can arrive after the screen is gone, so the views are touched only while
        // the activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressBar.setVisibility(View.INVISIBLE);
            balanceLayout.setVisibility(View.INVISIBLE);
            miniProgressLayout.setVisibility(View.INVISIBLE);

            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.unexpected_error));

            Toast.makeText(getActivity(), getString(R.string.unexpected_error),
                    Toast.LENGTH_LONG).show();
        }
    }
}
