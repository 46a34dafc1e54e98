/*
 * Splash screen that animates the logo and then takes one of two branches. On a rooted device it
 * shows a dialog that cannot be cancelled. Otherwise it runs a 3-second progress animation whose
 * end routes to OnboardingActivity or WelcomeActivity and finishes the splash. In both branches it
 * then hashes the package name with each signing certificate through PackageHasher. Navigation
 * happens only inside the animator's end callback, so nothing moves on before the bar reaches 100.
 */
package com.ixranor.kps.ui.activities;

import device.Database;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixranor.kps.R;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.ActivityCallbacks;

import app.signing.PackageHasher;
import app.util.ScreenHelpers;

import java.util.ArrayList;

import session.SessionUtils;

import dialogs.MessageDialog;

public class SplashActivity extends AppCompatActivity {
    public static final int NO_FLAG = 0;
    public MessageDialog alertDialog;
    public ImageView logoView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_splash);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.logoView = (ImageView) findViewById(R.id.img1);
        this.logoView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.logo_anime));
        // No animation starts on the rooted branch, so the dialog's confirm listener is the only
        // way on.
        if (Database.isDeviceRooted(this)) {
            this.alertDialog = new MessageDialog(this, 3);
            // Not cancelable, so Back or a tap outside cannot dismiss the dialog.
            this.alertDialog.setCancelable(false);
            MessageDialog messageDialog = this.alertDialog;
            ScreenHelpers.fillDialog(messageDialog, "Sorry!",
                    "Your Phone is Rooted and this Application is not Authorised to run on rooted Devices", false);
            messageDialog.cancelListener = null;
            messageDialog.confirmListener = new ActivityCallbacks(this, 4);
            this.alertDialog.show();
        } else {
            // The bar's progress goes from 0 to 100 over 3000 ms; the decelerate interpolator
            // fills it fast at first and slower near the end.
            ObjectAnimator animation = ObjectAnimator.ofInt(this.progressBar, "progress", new int[]{0, 100});
            animation.setDuration(3000);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Intent mainIntent;
                    // Onboarding is chosen only when isFirstLaunch is true and the stored
                    // preference flag is false (false when absent). A first launch with the flag
                    // unset goes to onboarding; a first launch with the flag true, or any later
                    // launch, goes to welcome.
                    if (SessionUtils.isFirstLaunch(SplashActivity.this).booleanValue() && !Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getBoolean("FcWuu7xif3edspfnXV5YI0ydEvw8hpXW", false)).booleanValue()) {
                        mainIntent = new Intent(SplashActivity.this, OnboardingActivity.class);
                    } else {
                        mainIntent = new Intent(SplashActivity.this, WelcomeActivity.class);
                    }
                    SplashActivity.this.startActivity(mainIntent);
                    // Finishing removes the splash from the back stack, so Back on the next screen
                    // does not return here. overridePendingTransition(0, 0) then turns off the
                    // switch animation.
                    SplashActivity.this.finish();
                    SplashActivity.this.overridePendingTransition(0, 0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animation.start();
        }
        // Hash the package name with each signing certificate
        PackageHasher hasher = new PackageHasher(this);
        ArrayList hashedPackages = new ArrayList();
        try {
            String packageName = hasher.getPackageName();
            // Flag 64 (GET_SIGNATURES) fills the signatures array read below. A
            // NameNotFoundException is caught, and the method ends without hashes.
            Signature[] signatures = hasher.getPackageManager().getPackageInfo(packageName, 64).signatures;
            for (Signature signature : signatures) {
                String signatureStr = signature.toCharsString();
                String hashedPackage = PackageHasher.computePackageHash(packageName, signatureStr);
                // Null hashes are skipped; the "%s" format adds the hash string unchanged.
                if (hashedPackage != null) {
                    hashedPackages.add(String.format("%s", new Object[]{hashedPackage}));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
