/*
 * Base activity that ends the session after inactivity or when a stored boolean flag is off. Every
 * start and every user interaction reschedules the idle timer through IdleTimeoutManager, with
 * this activity passed as the listener. The activity also observes the whole-process lifecycle. On
 * ON_START it reads the flag and, if the flag is false, opens WelcomeActivity and clears the
 * session. On ON_STOP it clears the session when ApiKeys.sessionActive is false and the flag is
 * true. logout and clearSession are the shared exit paths.
 */
package com.ixranor.kps.ui.activities;

import app.util.IdleTimeoutManager;

import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import config.ApiKeys;

import session.SessionUtils;

public class IdleTimeoutActivity extends AppCompatActivity implements IdleTimeoutManager.IdleTimeoutListener, LifecycleObserver {
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Restarts the countdown each time this screen becomes visible.
        IdleTimeoutManager.scheduleIdleTimeout(this, this);
        // Observe the process lifecycle for foreground/background changes
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onDestroy() {
        // A closed screen stops reacting to the process coming to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }


    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key press resets the countdown, so the timeout fires only after a stretch
        // with no interaction.
        IdleTimeoutManager.scheduleIdleTimeout(this, this);
    }


    /**
     * Fires when the process comes to the foreground. An observer added to a lifecycle that is
     * already started is also brought up through ON_START, so this can run right after onStart
     * registers the activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        boolean app_status = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("1EFBD97EBB3B6C5BA46CEBBD97315", false);
        // A missing preference reads as false, which sends the user to WelcomeActivity and clears
        // the session.
        if (!Boolean.valueOf(app_status)) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            this.startActivity(intent);

            this.clearSession();
            IdleTimeoutManager.cancelIdleTimeout();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        // Skipped while ApiKeys.sessionActive is true, which leaves the session intact when the
        // app goes to the background.
        if(!ApiKeys.sessionActive){
            boolean sessionStatus = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("1EFBD97EBB3B6C5BA46CEBBD97315", false);
            if (Boolean.valueOf(sessionStatus)) {
                this.clearSession();
                IdleTimeoutManager.cancelIdleTimeout();
            }
        }

    }


    public final void logout() {
        Intent intent =  new Intent(this, WelcomeActivity.class);
        this.startActivity(intent);
        IdleTimeoutManager.cancelIdleTimeout();
        this.clearSession();
        // finishAffinity closes this activity and the activities below it in the task that share
        // its affinity, so back cannot return to signed-in screens.
        this.finishAffinity();
        this.finish();
    }

    public final void clearSession(){
        // Blanks the stored session data, empties the account list and marks the user as logged
        // out.
        SessionUtils.setSessionData(this,"");
        SessionUtils.setAccounts(this, new ArrayList<>());
        SessionUtils.setLoggedIn(this, Boolean.FALSE);
    }
}
