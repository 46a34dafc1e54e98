package com.ixranor.kps.ui.activities;

import app.util.HomeUtils;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import java.util.ArrayList;

import app.standingorders.AccountAdapter;

/**
 * Lists saved accounts for the fixed deposit statement. The source is the legacy favourites store,
 * not the one StatementsActivity reads.
 */
public class SavingsMinistatementActivity extends IdleTimeoutActivity {
    public AccountAdapter adapter;
    public ArrayList items;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savings_ministatement);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("FIXED DEPOSIT STATEMENT");
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(1);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.items = new ArrayList();
        // The empty list created just above is replaced by the loaded favourites. The adapter
        // receives that loaded list.
        this.items = HomeUtils.loadFavoritesLegacy(this);
        this.adapter = new AccountAdapter(this, this.items);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.d();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home triggers back navigation, and the item still reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
