/*
 * Runs the first-run introduction. A carousel shows four slide layouts, and a Get Started button
 * opens WelcomeActivity.
 */
package com.ixranor.kps.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixranor.kps.R;
import com.synnapps.carouselview.CarouselView;

import androidx.appcompat.app.AppCompatActivity;

import com.synnapps.carouselview.ViewListener;

public class OnboardingActivity
        extends AppCompatActivity implements View.OnClickListener {

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGetStarted:
                // This activity is not finished, so Back from WelcomeActivity returns to the
                // carousel.
                startActivity(new Intent(this, WelcomeActivity.class));
        }
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        final CarouselView carouselView = findViewById(R.id.carouselView);

        Button btnGetStarted = findViewById(R.id.btnGetStarted);
        btnGetStarted.setOnClickListener(this);

        // The count of 4 must match the positions handled in setViewForPosition. A position
        // outside 0 to 3 would get a null view.
        carouselView.setPageCount(4);
        carouselView.setViewListener(new ViewListener() {
            @Override
            public final View setViewForPosition(int position) {
                View view = null;
                if (position == 0) {
                    view = getLayoutInflater().inflate(R.layout.onboarding_slide_1, null);
                }
                if (1 == position) {
                    view = getLayoutInflater().inflate(R.layout.onboarding_slide_2, null);
                }
                if (2 == position) {
                    view = getLayoutInflater().inflate(R.layout.onboarding_slide_3, null);
                }
                if (3 == position) {
                    view = getLayoutInflater().inflate(R.layout.onboarding_slide_4, null);
                }
                return view;
            }
        });

    }
}
