package com.ixranor.kps.ui.activities;

import app.util.HomeUtils;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import java.util.ArrayList;

import app.standingorders.AccountAdapter;

/**
 * Lists saved favourite accounts for statements. The source is the current favourites store, not
 * the legacy one used by the fixed deposit statement.
 */
public class StatementsActivity extends IdleTimeoutActivity implements View.OnClickListener {
    public AccountAdapter adapter;
    public ArrayList items;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statements_activtity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("STATEMENTS");
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(1);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.items = new ArrayList();
        // The empty list created just above is replaced by the loaded favourites.
        this.items = HomeUtils.loadFavorites(this);
        this.adapter = new AccountAdapter(this, this.items);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.d();
    }

    /**
     * Clicks are ignored here.
     */
    @Override
    public void onClick(View view) {
    }
}
