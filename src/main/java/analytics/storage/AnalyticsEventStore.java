/*
 * Buffers session events as JSON records in a queue file and moves that file, gzip-compressed,
 * into a send directory once the next record would push it past a byte limit. writeEvent
 * serializes an event, compares the queue's used bytes plus 4 plus the record length against the
 * limit, and calls rolloverFile before appending when the sum is too large. rolloverFile closes
 * the shared queue, compresses the tap file into the send directory, reopens the queue on the same
 * path, then asks each listener to send pending files. The queue and paths live in the shared
 * SessionAnalyticsFiles, and writeEvent needs this object to be an AnswersFilesManager and each
 * event a SessionEvent.
 */
package analytics.storage;

import app.ui.DialogUtils;
import common.EventQueueFile;
import common.Helpers;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import app.answers.events.SessionEvent;
import app.answers.events.AppInfo;
import app.answers.events.AnswersFilesManager;
import app.answers.events.Util;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.AnalyticsSettings;

public abstract class AnalyticsEventStore<T> {

    public final Context context;
    public final EventEncoder<T> eventTransform;
    public final Util settings;

    /**
     * Every rolloverFile call notifies these listeners, whether or not a file was produced; the
     * copy-on-write list lets listeners be added while that loop runs.
     */
    public final CopyOnWriteArrayList<FlushListener> rolloverListeners = new CopyOnWriteArrayList<>();
    public final SessionAnalyticsFiles fileStorage;
    public final int maxEvents;

    public AnalyticsEventStore(Context context, EventEncoder<T> eventTransform, Util settings, SessionAnalyticsFiles fileStorage) {
        // Keeps the application context rather than the one passed in.
        this.context = context.getApplicationContext();
        this.eventTransform = eventTransform;
        this.fileStorage = fileStorage;
        this.settings = settings;
        System.currentTimeMillis();
        this.maxEvents = 100;
    }

    /**
     * Pairs a file with a timestamp; TimestampedFileComparator sorts these oldest first.
     */
    public static final class TimestampedFile {
        public final File file;
        public final long timestamp;

        public TimestampedFile(File file, long timestamp) {
            this.file = file;
            this.timestamp = timestamp;
        }
    }

    public final boolean rolloverFile() throws IOException {
        boolean rolledOver = false;
        // With an empty queue no file is written, though the listeners below still run.
        if (!fileStorage.eventQueue.isEmpty()) {
            UUID uuid = UUID.randomUUID();
            // The name joins the builder started from "sa" and "_", a random UUID, an underscore,
            // the current milliseconds and ".tap"; the UUID keeps two rollovers in the same
            // millisecond from colliding.
            StringBuilder builder = DialogUtils.startBuilder("sa", "_").append(uuid.toString()).append("_");
            String fileName = builder.append(System.currentTimeMillis()).append(".tap").toString();
            SessionAnalyticsFiles files = fileStorage;
            // Closed before the tap file is read and deleted; the finally block always opens a
            // fresh queue afterward.
            files.eventQueue.close();
            File source = files.tapFile;
            File target = new File(files.sendDirectory, fileName);
            InputStream input = null;
            OutputStream output = null;
            boolean copied = false;
            // compress the current events file into the send directory
            try {
                input = new FileInputStream(source);
                output = new GZIPOutputStream(new FileOutputStream(target));
                byte[] buffer = new byte[1024];
                while (true) {
                    // Copies in 1024-byte chunks until read returns -1 at end of file.
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                copied = true;
            } finally {
                Helpers.closeQuietly(input);
                Helpers.closeQuietly(output);
                // The tap file is deleted only once the copy completed; otherwise the partial copy is removed.
                if (copied) {
                    source.delete();
                } else {
                    target.delete();
                }
                // Opens a queue on the same tap path for subsequent events.
                files.eventQueue = new EventQueueFile(files.tapFile);
            }
            // Reached only after a successful copy; an IOException from the copy leaves the method
            // once the finally block runs, so no listener is notified.
            Helpers.logMessage(context, String.format(Locale.US, "generated new file %s", fileName));
            System.currentTimeMillis();
            rolledOver = true;
        }
        for (FlushListener listener : rolloverListeners) {
            // A failing listener is logged and the remaining ones still run.
            try {
                listener.sendPendingFiles();
            } catch (Exception e) {
                Helpers.logFailure(context);
            }
        }
        return rolledOver;
    }

    public final void writeEvent(T event) throws IOException {
        // Any other event type fails here with a ClassCastException.
        SessionEvent analyticsEvent = (SessionEvent) event;
        JSONObject object;
        try {
            object = new JSONObject();
            AppInfo appInfo = analyticsEvent.appInfo;
            // org.json's put removes the key for a null value, so null fields are left out of the
            // record.
            object.put("appBundleId", (String) appInfo.appBundleId);
            object.put("executionId", (String) appInfo.executionId);
            object.put("installationId", (String) appInfo.installationId);
            object.put("limitAdTrackingEnabled", (Boolean) appInfo.limitAdTrackingEnabled);
            object.put("betaDeviceToken", (String) appInfo.betaDeviceToken);
            object.put("buildId", (String) appInfo.buildId);
            object.put("osVersion", (String) appInfo.osVersion);
            object.put("deviceModel", (String) appInfo.deviceModel);
            object.put("appVersionCode", (String) appInfo.appVersionCode);
            object.put("appVersionName", (String) appInfo.appVersionName);
            object.put("timestamp", analyticsEvent.timestamp);
            object.put("type", analyticsEvent.type.toString());
            if (analyticsEvent.details != null) {
                object.put("details", new JSONObject(analyticsEvent.details));
            }
            object.put("customType", analyticsEvent.customType);
            if (analyticsEvent.customAttributes != null) {
                object.put("customAttributes", new JSONObject(analyticsEvent.customAttributes));
            }
            object.put("predefinedType", analyticsEvent.predefinedType);
            if (analyticsEvent.predefinedAttributes != null) {
                object.put("predefinedAttributes", new JSONObject(analyticsEvent.predefinedAttributes));
            }
        } catch (JSONException e) {
            // Wrapped so callers deal only with IOException.
            throw new IOException(e.getMessage(), e);
        }
        // The size check uses the UTF-8 byte count, not the character count.
        byte[] bytes = object.toString().getBytes("UTF-8");
        int length = bytes.length;
        SessionAnalyticsFiles files = fileStorage;
        AnswersFilesManager store = (AnswersFilesManager) this;
        AnalyticsSettings analyticsSettings = store.analyticsSettings;
        int defaultMaxBytes = 8000;
        // Example with the default 8000: a queue using 7900 bytes and a 120-byte event give 7900 +
        // 4 + 120 = 8024 > 8000, so the file rolls over and the event starts the new queue.
        int maxBytes = analyticsSettings == null ? 8000 : analyticsSettings.maxBytesPerFile;
        if (files.eventQueue.usedBytes() + 4 + length > maxBytes) {
            AnalyticsSettings currentSettings = store.analyticsSettings;
            String message = String.format(Locale.US,
                    "session analytics events file is %d bytes, new event is %d bytes, this is over flush limit of %d, rolling it over",
                    fileStorage.eventQueue.usedBytes(), length,
                    currentSettings != null ? currentSettings.maxBytesPerFile : defaultMaxBytes);
            Helpers.logMessage(context, message);
            rolloverFile();
        }
        // Appended even when the record alone exceeds the limit, because a rollover only empties
        // the queue.
        fileStorage.eventQueue.add(bytes);
    }

    public final List<File> getPendingFiles() {
        ArrayList<File> list = new ArrayList<>();
        File[] files = fileStorage.sendDirectory.listFiles();
        // The loop stops after the first entry, so at most one file is returned, in whatever order
        // listFiles gives.
        for (File file : files) {
            list.add(file);
            if (list.size() >= 1) {
                break;
            }
        }
        return list;
    }
}
