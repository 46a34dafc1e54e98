/*
 * Shows the FAQ screen with two expandable sections. The expand arrow toggles the security-tips
 * block through ShowFaqClickListener, and the collapse arrow toggles the FAQ block through
 * HideFaqClickListener. Each listener also swaps its own arrow between the add and subtract icons.
 */
package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixranor.kps.R;

import androidx.appcompat.app.AppCompatActivity;

public class FaqsActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faqs);

        ImageView expand_arrow = findViewById(R.id.expand_collapse);
        ImageView collapse_arrow = findViewById(R.id.expand_collapse2);

        ConstraintLayout cl_security_tips = findViewById(R.id.cl_security_tips);
        ConstraintLayout cl_FAQS = findViewById(R.id.cl_FAQS);

        expand_arrow.setOnClickListener(new ShowFaqClickListener(cl_security_tips, expand_arrow));
        collapse_arrow.setOnClickListener(new HideFaqClickListener(cl_FAQS, collapse_arrow));
    }
}
