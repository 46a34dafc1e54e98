package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l_2;

import com.ixranor.kps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import config.ApiKeys;
import app.net.ApiClient;
import crypto.Validator;
import session.SessionUtils;
import app.standingorders.MiniStatementAdapter;
import response.MessageResponse;

/**
 * Sends a "GuarantorsListing" request and, on reply, replaces the progress indicators with the
 * server's message text.
 */
public class Guarantors extends IdleTimeoutActivity implements ApiClient.ResultCallback{

    public ArrayList guarantors;
    public RecyclerView recyclerView;
    public HashMap<String, String> requestParams = new HashMap<>();
    public TextView messageText;
    public ProgressBar progressBar;
    public LinearLayout miniProgressBar;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_guarantors);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        progressBar=findViewById(R.id.progressBar);
        messageText= findViewById(R.id.message);
        miniProgressBar= findViewById(R.id.mini_progressBar);


        recyclerView =  findViewById(R.id.recyclerView);
        // Vertical list
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.g(new l_2(recyclerView.getContext()));
        // Lets RecyclerView skip re-measuring itself when adapter contents change. This holds only
        // while item changes never alter the list's own size.
        recyclerView.setHasFixedSize(true);


        guarantors = new ArrayList();

        MiniStatementAdapter guarantorsAdapter = new MiniStatementAdapter(guarantors);

        requestParams.put("service", "GuarantorsListing");
        requestParams.put("username", "254700000000");

        TextView farmerNameTextView = findViewById(R.id.mini_account_TextView);
        farmerNameTextView.setText(SessionUtils.getAccountName(getApplicationContext()));

        // A HashMap accepts null values, so the token key is present with no value.
        requestParams.put(ApiKeys.KEY_TOKEN, null);

        String wrappedData = Validator.encrypt(ApiKeys.getServerUrl(), new JSONObject(requestParams).toString());
        // resultCallback is a static slot, so it is set just before sending; whichever screen sets
        // it last gets the reply.
        ApiClient.dashboardListener = this;
        ApiClient.sendRequest(getApplicationContext(),wrappedData);
    }

    @Override
    public final void onServerResponse(MessageResponse messageResponse) {

        try {
            // On a null response the catch only prints the stack trace, so both progress
            // indicators stay on screen.
            Objects.requireNonNull(messageResponse);
            String  serverResponse = messageResponse.message;
            // INVISIBLE keeps the indicators' space in the layout, so the message appears below
            // where they were.
            progressBar.setVisibility(View.INVISIBLE);
            miniProgressBar.setVisibility(View.INVISIBLE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(serverResponse);


        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public final void onRequestFailed(Throwable throwable) {
        // Only a toast is shown on failure; the progress indicators are left as they are.
        if(!isFinishing()){
            Toast.makeText(this,getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }
}
