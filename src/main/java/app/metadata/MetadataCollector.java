/*
 * A Fabric kit that records each logged message in memory and also writes it to the Android debug
 * log under the CrashlyticsCore tag.
 */
package app.metadata;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Kit;

/**
 * Part of the Crashlytics copy: the core kit, which keeps the log lines a crash report would carry
 * and writes them to the Android log.
 */
public final class MetadataCollector extends Kit {
    public final List<String> logLines = new ArrayList<>();

    /**
     * Synchronized, so concurrent callers append one at a time. The list keeps every message in
     * call order and nothing here trims it.
     */
    public synchronized void log(String message) {
        logLines.add(message);
        Log.d("CrashlyticsCore", message);
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android.crashlytics-core";
    }

    @Override
    public String getVersion() {
        return "2.7.0.33";
    }

    @Override
    public Object getPlatform() {
        return null;
    }
}
