/*
 * Runs once per process before any activity starts, registering CrashlyticsKit with Fabric so
 * later code in the process can use it.
 */
package com.ixranor.kps;

import android.app.Application;

import app.crash.CrashlyticsKit;

import io.fabric.sdk.android.Fabric;

/**
 * The app's process: registers the Crashlytics kit once at start, so that the log calls that read it
 * back (WelcomeActivity's failed in-app update) find it.
 */
public class KpsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new CrashlyticsKit());
    }
}
