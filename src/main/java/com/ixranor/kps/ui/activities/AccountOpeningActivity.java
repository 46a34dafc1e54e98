/*
 * Lists account types in a vertical RecyclerView and takes server replies through the
 * ApiClient.ResultCallback methods. onCreate fills the list from HomeUtils.loadFavorites through
 * AccountTypeAdapter, and wires the two account buttons to separate listener classes, each given
 * this activity and an integer selector. onError receives a MessageResponse and, on status 1 with
 * a JSON array in data, appends the parsed products to myAccounts. onFailure only shows a generic
 * toast. The lists, adapters, buttons and requestParams are public fields, so other classes can
 * reach them.
 */
package com.ixranor.kps.ui.activities;

import app.standingorders.AccountProductAdapter;
import app.standingorders.AccountTypeAdapter;
import app.standingorders.ClickRouter;
import app.handlers.DispatchClickListener;
import app.net.ApiClient;
import response.MessageResponse;
import app.util.HomeUtils;
import app.models.Product;

import com.google.gson.Gson;

import android.os.Bundle;
import android.view.MenuItem;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class AccountOpeningActivity extends IdleTimeoutActivity implements ApiClient.ResultCallback {

    public RecyclerView recyclerView;
    public AccountTypeAdapter accountsAdapter;
    public LinearLayout miniProgressBar;
    public AppCompatButton myAccountsButton, otherAccountsButton;
    public  HashMap<String,String> requestParams=new HashMap<>();
    public AccountProductAdapter accountsAdapterHelper;
    /**
     * Raw lists. otherAccounts backs the visible adapter, and myAccounts collects the products
     * parsed in onError.
     */
    public ArrayList myAccounts, otherAccounts;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_opening);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("KNPS ACCOUNTS");

        ProgressBar progressBar = findViewById(R.id.progressBar);
        miniProgressBar = findViewById(R.id.mini_progressBar);
        TextView message = findViewById(R.id.message);
        myAccountsButton = findViewById(R.id.btnMyAccounts);
        otherAccountsButton = findViewById(R.id.btnOtherAccounts);
        // Each button carries a tag, 1 or 0. Its click listener is built with this activity and a
        // selector number, 2 for ClickRouter and 1 for DispatchClickListener.
        myAccountsButton.setTag(1);
        otherAccountsButton.setTag(0);
        myAccountsButton.setOnClickListener(new ClickRouter(this, 2));
        otherAccountsButton.setOnClickListener(new DispatchClickListener(this, 1));

        recyclerView = findViewById(R.id.recyclerView);
        // Vertical and not reversed. setHasFixedSize tells RecyclerView that changes to the
        // content do not resize the view itself.
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        myAccounts = new ArrayList();
        otherAccounts = new ArrayList();
        // The empty list made on the line above is replaced here by the loaded favourites, and the
        // adapter is built on that loaded list.
        otherAccounts = HomeUtils.loadFavorites(this);
        accountsAdapter = new AccountTypeAdapter(this, otherAccounts);
        recyclerView.setAdapter(accountsAdapter);


        accountsAdapter.notifyDataSetChanged();

    }


    @Override
    public final void onError(MessageResponse errorMessage) {
        // The mini progress bar is hidden for every reply. A null message only throws inside the
        // try, where it is swallowed, so nothing else changes.
        miniProgressBar.setVisibility(View.GONE);
        try {

            Objects.requireNonNull(errorMessage);
            // The products the server offers, one row each with its open button.
            if (errorMessage.status == 1 && errorMessage.data != null && errorMessage.data.isJsonArray()) {
                myAccounts.addAll(Arrays.asList(new Gson().fromJson(errorMessage.data, Product[].class)));
                accountsAdapterHelper.notifyDataSetChanged();
            }

        } catch (Exception responseException) {
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {

        // The toast is skipped once the activity is finishing, for example when the reply arrives
        // after the user has pressed back.
        if (!isFinishing()) Toast.makeText(this, getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
    }

    /**
     * The up arrow enabled in onCreate behaves like back. The switch is the last statement before
     * the return, so the item still goes to super afterwards.
     */
    @Override public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
    }
    return super.onOptionsItemSelected(item);
}
}
