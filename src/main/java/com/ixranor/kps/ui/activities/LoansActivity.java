package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import app.handlers.DispatchClickListener;
import app.handlers.FragmentCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import config.ApiKeys;

import app.standingorders.ClickRouter;
import app.standingorders.LoansAdapter;

import crypto.Validator;

import response.MessageResponse;

import app.net.ApiClient;

/**
 * Loans screen with FOSA and BOSA buttons above a list of loan products fetched with the
 * "loan_products" service.
 */
public class LoansActivity extends IdleTimeoutActivity implements ApiClient.ResultCallback {
    public ArrayList loans;
    public RecyclerView loansRecyclerView;
    public LoansAdapter loansAdapter;
    public LinearLayout miniProgressBar;
    public  AppCompatButton fosaButton,bosaButton;
    public HashMap<String, String> requestParams = new HashMap<>();

    /**
     * requestParams is reused, so every key put into it earlier is sent again. The token key is
     * reset to null on each call.
     */
    public final void loadLoanProducts() {
        miniProgressBar.setVisibility(View.VISIBLE);
        requestParams.put(ApiKeys.KEY_TOKEN, null);

        String wrappedData = Validator.encrypt(ApiKeys.getServerUrl(), new JSONObject(requestParams).toString());
        // resultCallback is a static slot, so it is set just before sending; whichever screen sets
        // it last gets the reply.
        ApiClient.dashboardListener = this;
        ApiClient.sendRequest(getApplicationContext(), wrappedData);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_loan);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("LOANS");

        fosaButton =findViewById(R.id.btnFosaLoans);
        bosaButton =findViewById(R.id.btnBosaLoans);

        // setTag autoboxes these to Integer, so code reading them back must compare with equals or
        // intValue, not ==.
        fosaButton.setTag(1);
        bosaButton.setTag(0);

        fosaButton.setOnClickListener(new ClickRouter(LoansActivity.this, 5));

        bosaButton.setOnClickListener(new DispatchClickListener(LoansActivity.this, 4));

        ProgressBar progressBar = findViewById(R.id.progressBar);
        miniProgressBar = findViewById(R.id.mini_progressBar);
        TextView messageText = findViewById(R.id.message);

        loansRecyclerView = findViewById(R.id.recyclerView);
        // Vertical list
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(1);
        loansRecyclerView.setLayoutManager(mLayoutManager);
        // Lets RecyclerView skip re-measuring itself when adapter contents change. This holds only
        // while item changes never alter the list's own size.
        loansRecyclerView.setHasFixedSize(true);

        loans = new ArrayList();
        ArrayList loanTypes = new ArrayList();
        loansAdapter = new LoansAdapter(LoansActivity.this, loans);
        loansAdapter.listener =  new FragmentCallbacks(this, 3);

        loansRecyclerView.setAdapter(loansAdapter);

        requestParams.put(ApiKeys.KEY_SERVICE, "loan_products");

        // Must run after miniProgressBar is assigned, because loadLoanProducts makes it visible
        // and would throw NullPointerException before that.
        loadLoanProducts();

    }

    @Override
    public final void onServerResponse(MessageResponse messageResponse) {
        // Hidden before the null check, so it disappears even when the response is null.
        miniProgressBar.setVisibility(View.INVISIBLE);

        try{
            Objects.requireNonNull(messageResponse);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onRequestFailed(Throwable throwable) {
        // A toast is shown only while the activity is not finishing. miniProgressBar stays visible
        // after a failure.
        if(!isFinishing()){
            Toast.makeText(this,getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();

        }
    }
}
