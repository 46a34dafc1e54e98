package com.ixranor.kps.ui.activities;

import app.util.HomeUtils;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l_2;

import com.ixranor.kps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import app.standingorders.MiniStatementAdapter2;

import app.net.ApiClient;

import config.ApiKeys;

import session.SessionUtils;

import app.models.Account2;

import crypto.Validator;

import response.MessageResponse;

/**
 * Requests a mini statement for the first saved recent account. The reply comes back through
 * ApiClient's static result callback.
 */
public class RecentActivity extends IdleTimeoutActivity implements ApiClient.ResultCallback {
    public TextView messageView;
    public LinearLayout miniProgressBar;
    public String mobileNumber;
    public RecyclerView recyclerView;
    public HashMap<String, String> requestParams = new HashMap<>();
    public String selectedAccount;
    public ProgressBar progressBar;
    public ArrayList transactions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("RECENT ACTIVITY");
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(1);
        this.recyclerView.setLayoutManager(recyclerViewLayoutManager);
        this.recyclerView.g(new l_2(this.recyclerView.getContext()));
        this.recyclerView.setHasFixedSize(true);
        this.transactions = new ArrayList();
        this.miniProgressBar = (LinearLayout) findViewById(R.id.mini_progressBar);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.messageView = (TextView) findViewById(R.id.message);
        this.mobileNumber = SessionUtils.getUsername(this);
        ArrayList<Account2> recentTodoList = HomeUtils.loadRecentItems(this);
        // With no recent accounts, no adapter is attached and no request is sent, so the list
        // stays empty.
        if (recentTodoList == null || recentTodoList.isEmpty()) {
            return;
        }
        // Only the first recent entry is used.
        selectedAccount = recentTodoList.get(0).accountNumber;
        MiniStatementAdapter2 mAdapter = new MiniStatementAdapter2(this, this.transactions);
        this.recyclerView.setAdapter(mAdapter);
        // The account that matches the user's phone number is the wallet
        if (this.selectedAccount.substring(2).equalsIgnoreCase(this.mobileNumber.substring(3))) {
            requestParams.put(ApiKeys.ACCOUNT_SOURCE, "wallet");
        } else {
            requestParams.put(ApiKeys.ACCOUNT_SOURCE, "core");
        }
        requestParams.put(ApiKeys.TRANSACTION_TYPE, "ministatement");
        requestParams.put(ApiKeys.OPTIONAL_PARAM, null);
        requestParams.put(ApiKeys.ACCOUNT_NUMBER, selectedAccount);
        requestParams.put("transactionAccount", "cbs");
        requestParams.put("reqType", "RETRIEVE");
        // The whole parameter map is serialised to JSON and encrypted with the shared secret key
        // before sending.
        String newcmd = Validator.encrypt(ApiKeys.getSecretKey(), new JSONObject(this.requestParams).toString());
        // The callback is a static slot, so the last screen to assign it gets the reply. It must
        // be set before send().
        ApiClient.dashboardListener = this;
        ApiClient.sendRequest(this, newcmd);
    }

    @Override
    public final void onResponse(MessageResponse messageResponse) {
        // The small progress indicator is hidden (4 is View.INVISIBLE) before the response is
        // inspected.
        this.miniProgressBar.setVisibility(4);
        try {
            Objects.requireNonNull(messageResponse);
            if (this.messageView.getVisibility() == 4) {
                this.progressBar.setVisibility(4);
                throw null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onFailure(Throwable error) {
        if (this.messageView.getVisibility() == 4) {
            this.progressBar.setVisibility(4);
            throw null;
        }
    }
}
