/*
 * Shows the cash-offers screen and, when the apply button is pressed, pops up the loan layout just
 * below that button. The activity acts as its own click listener and checks the view id. showPopup
 * then anchors a focusable PopupWindow at the button's position on screen.
 */
package com.ixranor.kps.ui.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import androidx.appcompat.app.AppCompatActivity;

public class IcashOffersActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icash_offers);
        RecyclerView offers_List = findViewById(R.id.rcvIcashOffers);

        Button btn_apply = findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(IcashOffersActivity.this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_apply){
            showPopup(v);
        }
    }


    public void showPopup(View anchorView) {


        // Inflate the popup layout
        View popupView = getLayoutInflater().inflate(R.layout.pop_icash_loan, null);

        // Creating the PopupWindow
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key input and be dismissed by the back key or by a
        // touch outside it.
        popupWindow.setFocusable(true);

        // Clear the default translucent background
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        // Display the popup just below the anchor view
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int locX = location[0];
        int locY = location[1];
        // Positions the popup by absolute screen coordinates with no gravity. x matches the
        // button's left edge and y is the button's top plus its height; for example, a button at
        // (40, 900) that is 120 px tall puts the popup's top-left corner at (40, 1020).
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, locX, locY + anchorView.getHeight());

    }
}
