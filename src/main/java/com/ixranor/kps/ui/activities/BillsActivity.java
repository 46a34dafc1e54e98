/*
 * Bill payment screen where each service tile sets the shared bill fields (title, code, icon and a
 * zero amount parameter) and then takes one of two paths. Tiles with presentment open a dialog
 * asking for the customer's number, and its OK button goes to SavedItemClickListener. A reply to
 * onError with status 1 then stores the account name and amount and opens BillsPaymentFragment.
 * Tiles without presentment clear the amount and open the payment fragment at once, and the till
 * number tile adds a separate fragment. progressDialog, built in progress mode in onCreate, is
 * reused to show a failed lookup.
 */
package com.ixranor.kps.ui.activities;

import app.ui.DialogUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.net.ApiClient;
import app.handlers.DismissClickListener;
import app.fragments2.BillsPaymentFragment;
import app.fragments2.TillNumberFragment;
import app.ui.saved.SavedItemClickListener;
import response.MessageResponse;
import dialogs.MessageDialog;
import config.ApiKeys;

import com.ixranor.kps.R;

import java.util.HashMap;
import java.util.Objects;

public class BillsActivity extends IdleTimeoutActivity implements ApiClient.ResultCallback {
    public MessageDialog progressDialog;
    /**
     * Drawable or mipmap resource id of the chosen tile, passed to the fragment as "billIcon".
     */
    public int billIcon;
    /**
     * "0" at start, null after clearAmount, or the server's amount after a fetched bill. It is
     * passed to the fragment under ApiKeys.AMOUNT.
     */
    public String amount="0";
    /**
     * Set false by each tile without presentment and true by a fetched bill, before the payment
     * fragment is opened.
     */
    public Boolean hasPresentment=true;
    /**
     * Static, and replaced by each showPresentmentDialog call, so it holds only the latest
     * presentment dialog.
     */
    public static Dialog dialog;
    /**
     * Each tile puts a "0" amount. Entries are never removed here, so the map keeps values from
     * earlier tiles.
     */
    public HashMap<String,String> requestParams = new HashMap<>();
    public String serviceTitle,serviceCode,accountNumber,accountName;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        getSupportActionBar().setTitle("BILL PAYMENT");

        // 5: progress mode
        progressDialog=new MessageDialog(this, 5);
        progressDialog.setCancelable(false);
    }

    /**
     * First group of tiles, all with presentment. Each sets the title, code, zero amount parameter
     * and icon, then asks for the number. hasPresentment is not touched here, and onError sets it
     * true before opening the fragment.
     */
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.cv_kplc_post_paid:
                serviceTitle="KPLC POST PAID";
                serviceCode="KPLCPOSTPAID";
                requestParams.put(ApiKeys.AMOUNT,"0");
                billIcon=R.drawable.ic_bill_kplc;
                showPresentmentDialog(serviceCode);
                break;


            case R.id.cv_dstv:

                serviceTitle="DSTV Bill";
                serviceCode="dstv";
                requestParams.put(ApiKeys.AMOUNT,"0");
                billIcon=R.mipmap.ic_bill_dstv;
                showPresentmentDialog(serviceCode);
                break;


            case R.id.cv_kplc_pre_paid:

                serviceTitle="KPLC PRE PAID";
                serviceCode="KPLCPREPAID";
                requestParams.put("amount","0");
                billIcon=R.drawable.ic_bill_kplc;
                showPresentmentDialog(serviceCode);
                break;


            case R.id.cv_gotv:
                serviceTitle="GOTV Bill";
                serviceCode="gotv";
                requestParams.put(ApiKeys.AMOUNT,"0");
                billIcon=R.mipmap.ic_bill_gotv;
                showPresentmentDialog(serviceCode);
                break;

            case R.id.cv_nwsc:
                serviceTitle="NWSC Bill";
                serviceCode="nwsc";
                requestParams.put(ApiKeys.AMOUNT,"0");
                billIcon=R.mipmap.ic_bill_water;
                showPresentmentDialog(serviceCode);
                break;


        }

    }

    
    /**
     * Second group of tiles. NHIF asks for a number like the first group. The cv_kra tile
     * (STARTIMES) and both ZUKU tiles skip the lookup and open the payment fragment with no
     * account details and a null amount.
     */
    public void onClick2(View view) {

        switch (view.getId()) {

            case R.id.cv_nhif:
                serviceTitle="NHIF Premiums";
                serviceCode="NHIF";
                requestParams.put(ApiKeys.AMOUNT, "0");
                billIcon=R.mipmap.ic_bill_nhif;
                showPresentmentDialog(serviceCode);
                break;
                
            case R.id.cv_kra:
                serviceTitle="STARTIMES";
                serviceCode="STARTIMES";
                requestParams.put(ApiKeys.AMOUNT, "0");
                billIcon = R.drawable.startimes_rectangle;
                // showBillFragment reads amount and hasPresentment when it builds the bundle, so
                // both are set first.
                hasPresentment = false;
                clearAmount();
                showBillFragment();
                break;
            case R.id.cv_zuku_tv:
                serviceTitle="ZUKU TV";
                serviceCode="ZUKU_TV";
                requestParams.put(ApiKeys.AMOUNT, "0");
                billIcon = R.drawable.ic_bill_zuku;
                hasPresentment = false;
                clearAmount();
                showBillFragment();
                break;
            case R.id.cv_zuku_internet:
                serviceTitle="ZUKU INTERNET";
                serviceCode="ZUKU_INTERNET";
                requestParams.put(ApiKeys.AMOUNT, "0");
                billIcon = R.drawable.ic_bill_zuku;
                hasPresentment = false;
                clearAmount();
                showBillFragment();
                break;
            // The till number tile sets none of the bill fields and adds its fragment without a
            // back stack entry.
            case R.id.cv_till_number:
                TillNumberFragment tillNumberFragment = new TillNumberFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transition = fm.beginTransaction();
                transition.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transition.add(R.id.container, tillNumberFragment, null);
                transition.commit();
                transition.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0);
        }
    }

    /**
     * Snapshots the current bill fields into the fragment arguments, so callers must set them
     * first; a presented bill also passes its account number and name. serviceCode must be
     * non-null because it is upper-cased; for example "dstv" is sent as "DSTV". The fragment
     * covers android.R.id.content, not R.id.container.
     */
    public final void showBillFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment paymentFragment = new BillsPaymentFragment();
        Bundle bundle = new Bundle();
        // When hasPresentment is false, param1 and param2 are null even if an earlier lookup
        // filled accountNumber and accountName.
        bundle.putString("param1", hasPresentment ? accountNumber : null);
        bundle.putString("param2", hasPresentment ? accountName : null);
        bundle.putString("service", serviceCode.toUpperCase());
        bundle.putString("serviceTitle",serviceTitle);
        bundle.putBoolean("hasPresentment", hasPresentment);
        bundle.putInt("billIcon", billIcon);
        // For tiles without presentment this value is null, which a Bundle accepts.
        bundle.putString(ApiKeys.AMOUNT, amount);

        paymentFragment.setArguments(bundle);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(
                R.anim.slide_in, // enter
                R.anim.slide_out, // exit
                0,
                0);
        ft.add(android.R.id.content, paymentFragment, null);
        // The back stack entry lets back pop the payment fragment and return to the tiles.
        ft.addToBackStack(null);
        ft.commit();
    }
    /**
     * Builds a new untitled, cancelable dialog on each call and keeps it in the static field. The
     * parameter shadows the serviceCode field, and every caller passes the field. For the DSTV
     * tile the prompt reads "Please Enter Your DSTV Bill  Number Below", with a double space.
     */
    public final void showPresentmentDialog(String serviceCode) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bills_present);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Width and height are set after DialogUtils.applyParams, so both are WRAP_CONTENT
        // whatever that call put there.
        DialogUtils.applyParams(dialog, layoutParams);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView titleView = dialog.findViewById(R.id.tv_bill_presentment);

        titleView.setText("Please Enter Your "+serviceTitle+"  Number Below");


        RadioGroup radioGroupNhif = dialog.findViewById(R.id.radio_group_nhif);
        // For services other than NHIF the radio group is made INVISIBLE, so it keeps its layout
        // space. It is still passed to the OK listener.
        if(!serviceCode.equalsIgnoreCase("NHIF")){
            radioGroupNhif.setVisibility(View.INVISIBLE);
        }

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(DismissClickListener.BILLS_DISMISS);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new SavedItemClickListener(this, serviceCode, radioGroupNhif, 2));

        dialog.show();
        // The attributes are applied only after show(), once the dialog window exists.
        dialog.getWindow().setAttributes(layoutParams);
    }

    public final void clearAmount() {
        amount = null;
    }

   

    /**
     * The server's bill (status 1) opens the payment with its account name and amount. Otherwise
     * the progress dialog shows the error, and dismissing it finishes the activity.
     */
    @Override
    public final void onError(MessageResponse errorMessage) {
        try {

            // A null reply throws here and falls to the catch, which then shows the exception's
            // own message.
            Objects.requireNonNull(errorMessage);
            if (errorMessage.status == 1) {
                progressDialog.dismiss();
                accountName = errorMessage.accountName;
                amount = errorMessage.amount;
                // Set to true so that showBillFragment passes the account number and name, even if
                // an earlier tile left it false.
                hasPresentment = true;
                showBillFragment();
                return;
            }
            progressDialog.setTitle("Failed to Fetch Bill");
            progressDialog.setMessage(errorMessage.message);

            progressDialog.setPositiveText("OK");
            progressDialog.setCancellable(false);
            progressDialog.positiveListener = null;
            progressDialog.dismissListener = () -> {
                finish();
            };
            // 1: error mode
            progressDialog.setMode(1, false);

        } catch (Exception responseException) {

            // Same error layout as above, but the text is the exception's message. Dismissing it
            // also finishes the activity.
            progressDialog.setTitle("Sorry...");
            progressDialog.setMessage(responseException.getMessage());

            progressDialog.setPositiveText("OK");
            progressDialog.setCancellable(false);
            progressDialog.positiveListener = null;
            progressDialog.dismissListener = () -> {
                finish();
            };
            progressDialog.setMode(1, false);

        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        // On a transport failure the dialog is closed and a toast shown, and the activity stays
        // open, unlike the failure path in onError.
        progressDialog.dismiss();
        Toast.makeText(this, getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onDestroy() {
        // The dialog is dismissed before super.onDestroy if it is still showing, so its window
        // does not outlive the activity.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

}
