/*
 * Holds two untyped objects and an int selector, reused for unrelated jobs depending on which
 * interface the caller goes through. As a Provider, get() switches on kind between a
 * session-status check, a newest-session-per-pack lookup, and, for any other kind, handing back an
 * asset pack client. As a Bindable, first is the SQL text and second an Object[] of arguments. The
 * remaining methods read first as a Context.
 */
package database;

import common.MetadataUtils;
import common.Tasks;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import app.answers.events.AnswersFilesManager;
import app.answers.events.EventSerializer;
import app.answers.events.Util;

import oblanex.AssetPackClient;
import app.oblanex.ChunkNotifier;
import oblanex.ContextModule;
import app.oblanex.SessionState;
import app.oblanex.ParcelWriter;
import oblanex.SessionTask;

import analytics.storage.SessionAnalyticsFilesImpl;

import core.ComponentSettings;
import app.di.Provider;

import files.FileStoreImpl;

import androidx.sqlite.db.SupportSQLiteProgram;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;


public final class MultiTask implements Bindable, Provider, SessionTask {
    // Selects which operation get() performs on the two stored objects.
    public int kind;
    public final Object first;
    public final Object second;

    /**
     * Nothing checks that first and second fit kind; each branch casts them and fails with
     * ClassCastException on the wrong types.
     */
    public MultiTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            // Returns TRUE when the session id in extras is 0 or absent from
            // chunkNotifier.sessions; a stored status of 6 gives FALSE before the bundle's status
            // is read.
            case 3: {
                ChunkNotifier chunkNotifier = (ChunkNotifier) this.first;
                Bundle extras = (Bundle) this.second;
                String key = "session_id";
                int sessionId = extras.getInt(key);
                if (sessionId != 0 && chunkNotifier.sessions.containsKey(sessionId)) {
                    SessionState sliceState = (SessionState) chunkNotifier.sessions.get(sessionId);
                    if (sliceState.packState.status == 6) {
                        return Boolean.FALSE;
                    }
                    // The key combines "status" with an index taken from the bundle, and the
                    // answer is the negation of ParcelWriter.checkStatus on stored and incoming
                    // status.
                    int status = extras.getInt(ParcelWriter.formatKey("status", ChunkNotifier.indexFor(extras)));
                    return !ParcelWriter.checkStatus(sliceState.packState.status, status);
                }
                return Boolean.TRUE;
            }
            // Maps each requested pack name to one session; names without a session are absent and
            // sessions of other packs are skipped.
            case 4: {
                ChunkNotifier chunkNotifier = (ChunkNotifier) this.first;
                List<String> packNames = (List<String>) this.second;
                HashMap<String, SessionState> map = new HashMap<>();
                for (SessionState state : (Collection<SessionState>) chunkNotifier.sessions.values()) {
                    String packName = state.packState.name;
                    if (packNames.contains(packName)) {
                        // A missing entry counts as id -1, and ties keep the earlier session; ids
                        // 2, 7, 5 for one pack leave 7.
                        SessionState previous = map.get(packName);
                        // Keep the session with the highest id for each pack.
                        if ((previous == null ? -1 : previous.id) < state.id) {
                            map.put(packName, state);
                        }
                    }
                }
                return map;
            }
            // Any other kind: first is a Provider of the AssetPackClient and second a
            // ContextModule supplying the Context.
            default: {
                Object provided = ((Provider) this.first).get();
                Context context = ((ContextModule) this.second).getContext();
                AssetPackClient assetPackClient = (AssetPackClient) provided;
                // Both component names use this app's own package; after ComponentSettings.apply
                // gets them, the client goes through Tasks.verify and is returned.
                ComponentSettings.apply(context.getPackageManager(), new ComponentName(context.getPackageName(),
                        "com.google.android.play.core.oblanex.AssetPackExtractionService"));
                ComponentSettings.apply(context.getPackageManager(), new ComponentName(context.getPackageName(),
                        "com.google.android.play.core.oblanex.ExtractionForegroundService"));
                Tasks.verify(assetPackClient);
                return assetPackClient;
            }
        }
    }

    /**
     * Binds args[i] to placeholder i + 1, as SQLite parameters count from 1; a null array binds
     * nothing.
     */
    @Override
    public final void bindArguments(SupportSQLiteProgram bindable) {
        Object[] args = (Object[]) this.second;
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                Object obj = args[i];
                if (obj == null) {
                    ((SupportSQLiteProgram) bindable).bindNull(i + 1);
                } else if (obj instanceof byte[]) {
                    ((SupportSQLiteProgram) bindable).bindBlob(i + 1, (byte[]) obj);
                } else if (obj instanceof Float) {
                    // Float widens to double; Integer, Short and Byte widen to long, and Boolean
                    // binds as 1 or 0.
                    double doubleValue = (double) ((Float) obj).floatValue();
                    ((SupportSQLiteProgram) bindable).bindDouble(i + 1, doubleValue);
                } else if (obj instanceof Double) {
                    ((SupportSQLiteProgram) bindable).bindDouble(i + 1, ((Double) obj).doubleValue());
                } else if (obj instanceof Long) {
                    ((SupportSQLiteProgram) bindable).bindLong(i + 1, ((Long) obj).longValue());
                } else if (obj instanceof Integer) {
                    ((SupportSQLiteProgram) bindable).bindLong(i + 1, (long) ((Integer) obj).intValue());
                } else if (obj instanceof Short) {
                    ((SupportSQLiteProgram) bindable).bindLong(i + 1, (long) ((Short) obj).shortValue());
                } else if (obj instanceof Byte) {
                    ((SupportSQLiteProgram) bindable).bindLong(i + 1, (long) ((Byte) obj).byteValue());
                } else if (obj instanceof String) {
                    ((SupportSQLiteProgram) bindable).bindString(i + 1, (String) obj);
                } else if (obj instanceof Boolean) {
                    ((SupportSQLiteProgram) bindable).bindLong(i + 1, ((Boolean) obj).booleanValue() ? 1 : 0);
                } else {
                    // Any other type throws at its index, after the earlier arguments were already
                    // bound.
                    throw new IllegalArgumentException(
                            "Cannot bind " + obj + " at index " + (i + 1) + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                }
            }
        }
    }

    /**
     * SQL-only form: kind 0 and null arguments, so bindArguments binds nothing.
     */
    public MultiTask(String str) {
        this(str, null, 0);
    }

    @Override
    public final String getSql() {
        return (String) this.first;
    }

    /**
     * Throws IllegalStateException on the main thread; otherwise builds the manager from the
     * Context in first and the directory of the file store in second.
     */
    public final AnswersFilesManager createFilesManager() throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("AnswersFilesManagerProvider cannot be called on the main thread");
        }
        EventSerializer answersEventTransform = new EventSerializer();
        Util util = new Util(6);
        File directory = ((FileStoreImpl) this.second).getDirectory();
        SessionAnalyticsFilesImpl sessionAnalyticsFiles = new SessionAnalyticsFilesImpl((Context) this.first, directory);
        return new AnswersFilesManager((Context) this.first, answersEventTransform, util, sessionAnalyticsFiles);
    }

    /**
     * Returns str2 when the metadata value for key str is null or empty.
     */
    public final String getMetadataOrDefault(String str, String str2) {
        String value = MetadataUtils.getString((Context) this.first, str);
        return (value == null || value.length() == 0) ? str2 : value;
    }
}
