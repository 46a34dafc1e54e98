/*
 * Shows a fixed list of products in a recycler view under a collapsing toolbar titled "Products".
 * onCreate reads three parallel string arrays from resources, pairs the entries at each index into
 * a Bank model, and hands the resulting list to ProductItemAdapter. The toolbar's home button is
 * routed to onBackPressed.
 */
package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.standingorders.ProductItemAdapter;

import app.models.Bank;

public class ProductsActivity extends AppCompatActivity {
    public ProductItemAdapter adapter;
    public ActionBar actionBar;
    public RecyclerView recyclerView;
    /**
     * After onCreate this points at productList, the list passed to the adapter; the empty list
     * created first is replaced.
     */
    public ArrayList products;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_products);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.actionBar = getSupportActionBar();
        // The null check guards both display calls, including the second one, which reads the
        // field rather than the local.
        ActionBar bar = this.actionBar;
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(true);
            this.actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar)).setTitle("Products");
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.products = new ArrayList();
        ArrayList<Bank> productList = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.product_titles);
        String[] stringArray2 = getResources().getStringArray(R.array.product_brief);
        String[] stringArray3 = getResources().getStringArray(R.array.product_url);
        // The titles array sets the loop bound, so the brief and url arrays need at least as many
        // entries. For example, 4 titles with 3 briefs throws ArrayIndexOutOfBoundsException at i
        // = 3.
        for (int i = 0; i < stringArray.length; i++) {
            productList.add(new Bank(stringArray[i], stringArray2[i], stringArray3[i]));
        }
        this.products = productList;
        this.adapter = new ProductItemAdapter(this, productList);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home (up) item is handled here, and it returns true to mark it consumed; every
        // other item goes to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }
}
