package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.ApiClient;
import app.standingorders.BeneficiaryAdapter2;

import com.ixranor.kps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import config.ApiKeys;

import response.MessageResponse;

import crypto.Validator;

public class ViewBalancesActivity extends IdleTimeoutActivity implements ApiClient.ResultCallback {
    public ArrayList balances = new ArrayList<>();
    public RecyclerView balancesList;
    public BeneficiaryAdapter2 adapter;
    public HashMap<String, String> details = new HashMap<>();
    public LinearLayout miniProgressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_balances);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("View All Balances");

        ProgressBar progressBar = findViewById(R.id.progressBar);
        miniProgressBar = findViewById(R.id.mini_progressBar);
        TextView message = findViewById(R.id.message);
        details.put(ApiKeys.KEY_TYPE, "allBalances");
        details.put(ApiKeys.KEY_FILTER, null);


        JSONObject jsonObject = new JSONObject(details);
        String enquiryObject = jsonObject.toString();
        String requestBody = Validator.buildRequest(ApiKeys.getServerUrl(), enquiryObject);
        ApiClient.dashboardListener = this;
        ApiClient.sendRequest(getApplicationContext(), requestBody);

        Objects.toString(details);
        balancesList = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        balancesList.setLayoutManager(layoutManager);
        balancesList.setHasFixedSize(true);
        balances = new ArrayList<>();

        adapter = new BeneficiaryAdapter2(this, balances);
        balancesList.setAdapter(adapter);
        adapter.refresh();

    }

    @Override
    public final void onResponse(MessageResponse messageResponse) {
        miniProgressBar.setVisibility(View.INVISIBLE);
        try {
            Objects.requireNonNull(messageResponse);
        } catch (Exception ignored) {

        }
    }


    @Override
    public final void onError(Throwable t) {
        if (!isFinishing()) {
            String errorMessage = getString(R.string.unexpected_error);
            Toast.makeText(ViewBalancesActivity.this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
