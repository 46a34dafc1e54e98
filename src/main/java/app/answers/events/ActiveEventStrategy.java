/*
 * Writes analytics session events to files and uploads them in batches while events are enabled.
 * processEvent checks each built event against the type flags and the current filter, writes it
 * through the files manager, may forward it, and makes sure a repeating flush is scheduled.
 * setAnalyticsSettings must run before sendEvents does anything: it builds the upload handler,
 * copies the settings flags into fields and starts the fixed-rate flush. sendEvents drains pending
 * files batch by batch and, when nothing was sent, trims the send directory down to the file
 * limit. pendingFlush holds the one scheduled flush, shared by scheduleRollOver and
 * cancelScheduledRollOver.
 */
package app.answers.events;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import analytics.AnalyticsSettings;
import common.CommonUtils;
import app.tasks.DispatchRunnable;
import keys.ApiKeys;
import network.RequestFactory;
import retry.RetryPolicy;
import retry.RetryState;
import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.Fabric;
import app.database.TaskHandler;
import analytics.storage.AnalyticsEventStore;
import analytics.storage.AnalyticsEventStore.TimestampedFile;
import analytics.storage.SessionAnalyticsFiles;
import analytics.storage.TimestampedFileComparator;
import backoff.ExponentialBackoff;

public final class ActiveEventStrategy implements EventStrategy {
    public final Kit kit;
    public final Context context;
    public final ScheduledExecutorService executor;
    public final AnswersFilesManager fileManager;
    public final RequestFactory fileStore;
    public final AppInfo appInfo;
    public final EventForwarder config;

    /**
     * Holds at most one live flush future: scheduleRollOver schedules only while it is null, and
     * cancelScheduledRollOver cancels the future and clears it.
     */
    public final AtomicReference<ScheduledFuture<?>> pendingFlush = new AtomicReference<>();
    public ApiKeys pendingUpdates = new ApiKeys();
    /**
     * Events pass this default filter until settings give a sampling rate above 1, which replaces
     * it with a SamplingEventFilter.
     */
    public EventFilter filter = new Util(0);
    /**
     * Null until setAnalyticsSettings runs, and sendEvents returns early while it is null.
     */
    public TaskHandler eventSender;
    public boolean customEventsEnabled;
    public boolean predefinedEventsEnabled;
    /**
     * Flush interval in seconds. It is -1 until setAnalyticsSettings assigns it, and processEvent
     * schedules a flush only when it is not -1.
     */
    public volatile int rollOverLimit;
    /**
     * purchaseEnabled gates forwarding of custom and predefined events, and purchaseAllowed is
     * checked as well for purchase events; setAnalyticsSettings sets both.
     */
    public boolean purchaseEnabled;
    public boolean purchaseAllowed;

    public ActiveEventStrategy(Kit kit, Context context, ScheduledExecutorService executor, AnswersFilesManager fileManager,
                               RequestFactory fileStore, AppInfo appInfo, EventForwarder config) {
        // Forwarding starts off and both event kinds start allowed, so events are written before
        // any settings arrive.
        this.purchaseEnabled = false;
        this.purchaseAllowed = false;
        this.customEventsEnabled = true;
        this.predefinedEventsEnabled = true;
        this.rollOverLimit = -1;
        this.kit = kit;
        this.context = context;
        this.executor = executor;
        this.fileManager = fileManager;
        this.fileStore = fileStore;
        this.appInfo = appInfo;
        this.config = config;
    }

    @Override
    public final void processEvent(SessionEvent.Builder eventBuilder) {
        SessionEvent event = new SessionEvent(this.appInfo, eventBuilder.timestamp, eventBuilder.type, eventBuilder.details, eventBuilder.customType);
        // An event is kept only if its kind is enabled and the filter does not drop it. The flags
        // test only CUSTOM and PREDEFINED. For example, a CUSTOM event with customEventsEnabled
        // false goes to the else branch and is only logged.
        if ((this.customEventsEnabled || !SessionEvent.Type.CUSTOM.equals(eventBuilder.type)) && (this.predefinedEventsEnabled || !SessionEvent.Type.PREDEFINED.equals(eventBuilder.type)) && !filter.shouldDrop(event)) {
            try {
                // A write failure is logged and processing goes on, so the flush and forwarding
                // steps still run.
                this.fileManager.writeEvent(event);
            } catch (IOException e) {
                Fabric.getLogger().log("Answers", 6);
            }

            // Uses the interval as both the delay and the period. scheduleRollOver does nothing
            // while a flush is pending, so repeated events do not stack flushes.
            if (this.rollOverLimit != -1) {
                this.scheduleRollOver(this.rollOverLimit, (long)this.rollOverLimit);
            }

            boolean isCustomEvent = false;
            // Only custom and predefined events are candidates for forwarding.
            if(SessionEvent.Type.CUSTOM.equals(event.type) || SessionEvent.Type.PREDEFINED.equals(event.type)) {
                isCustomEvent = true;
            }

            final boolean isPurchaseEvent = "purchase".equals(null);

            // Forwarding needs settings that enable it, and a purchase event also needs
            // purchaseAllowed. Errors from the forwarder are logged so they do not stop event
            // processing.
            if (this.purchaseEnabled && isCustomEvent) {
                if (!isPurchaseEvent || this.purchaseAllowed) {
                    try {
                        this.config.forward(event);
                    } catch (Exception e) {
                        Fabric.getLogger().log("Answers", 6);
                    }

                }
            }
        } else {
            Fabric.getLogger().log("Answers", 3);
        }
    }

    @Override
    public final boolean rollFileOver() {
        try {
            // Returns the files manager's result, or false after logging when the rollover throws
            // IOException.
            return this.fileManager.rolloverFile();
        } catch (IOException e) {
            CommonUtils.logError(this.context);
            return false;
        }
    }

    @Override
    public final void cancelScheduledRollOver() {
        // Cancels without interrupting a flush in progress, then clears the reference so the next
        // scheduleRollOver can schedule again.
        if(pendingFlush.get() != null) {
            CommonUtils.logDebug(this.context);
            ((ScheduledFuture)this.pendingFlush.get()).cancel(false);
            this.pendingFlush.set(null);
        }
    }

    @Override
    public final void deleteAllEvents() {
        AnalyticsEventStore manager = this.fileManager;
        SessionAnalyticsFiles fileStorage = manager.fileStorage;
        // Deletes every file listed in the send directory. It then closes the event queue,
        // ignoring a close failure, and deletes the tap file.
        fileStorage.deleteSentFiles(Arrays.asList(fileStorage.sendDirectory.listFiles()));
        SessionAnalyticsFiles closingStorage = manager.fileStorage;
        try {
            closingStorage.eventQueue.close();
        } catch (IOException e) {
        }
        closingStorage.tapFile.delete();
    }

    @Override
    public final void sendEvents() {
        // With no upload handler from setAnalyticsSettings there is nowhere to send, so the call
        // only logs.
        if (this.eventSender == null) {
            CommonUtils.logDebug(this.context);
            return;
        }

        CommonUtils.logDebug(this.context);
        List<File> batch = this.fileManager.getPendingFiles();
        boolean deleteSentFiles;
        int eventCount = 0;

        try {
            // Sends the pending files as one batch, deletes them on success and fetches the next
            // batch. The loop ends on an empty batch, a failed send or an exception. eventCount
            // counts the files sent; for example, batches of 3 and 2 both sent give 5.
            while(batch.size() > 0) {
                Object[] args = new Object[]{batch.size()};
                Locale locale = Locale.US;
                String.format(locale, "attempt to send batch of %d files", args);
                CommonUtils.logDebug(this.context);
                deleteSentFiles = this.eventSender.retryAfterDelay(batch);
                if (deleteSentFiles) {
                    eventCount += batch.size();
                    this.fileManager.fileStorage.deleteSentFiles(batch);
                }

                if (!deleteSentFiles) {
                    break;
                }

                batch = this.fileManager.getPendingFiles();
            }
        } catch (Exception e) {
            CommonUtils.logError(this.context);
        }

        // Trimming runs only when no file was sent in this call, which keeps the send directory
        // bounded while uploads fail.
        if (eventCount == 0) {
            AnswersFilesManager mgr = this.fileManager;
            List<File> rollOverFiles = Arrays.asList(mgr.fileStorage.sendDirectory.listFiles());
            AnalyticsSettings settings = mgr.analyticsSettings;
            int maxFiles;
            // The limit comes from settings when present, otherwise from the manager's default.
            if(settings == null) maxFiles = mgr.maxFilesToKeep;
            else maxFiles = settings.maxPendingFiles;

            // Example: 12 files with a limit of 10 give deleteCount 2, so two files are deleted.
            if (rollOverFiles.size() > maxFiles) {
                int deleteCount = rollOverFiles.size() - maxFiles;
                int fileCount = rollOverFiles.size();
                Context context = mgr.context;
                String.format(Locale.US, "Found %d files in  roll over directory, this is greater than %d, deleting %d oldest files", fileCount, maxFiles, deleteCount);
                CommonUtils.logDebug(context);
                TreeSet<TimestampedFile> sortedFiles = new TreeSet(new TimestampedFileComparator());
                Iterator<File> fileIt = rollOverFiles.iterator();
                File file;

                long timestamp;
                while(fileIt.hasNext()) {
                    file = fileIt.next();
                    String name = file.getName();
                    // A name that splits on underscores into exactly three parts carries its
                    // timestamp in the third part. Any other name, or a third part that isn't
                    // numeric, gets timestamp 0.
                    String[] parts = name.split("_");
                    if (parts.length == 3) {
                        try {
                            timestamp = Long.valueOf(parts[2]);
                        } catch (NumberFormatException exc) {
                            timestamp = 0;
                        }
                    } else {
                        timestamp = 0;
                    }

                    sortedFiles.add(new TimestampedFile(file, timestamp));
                }

                ArrayList<File> toDelete = new ArrayList<>();
                Iterator<TimestampedFile> sortedFilesIt = sortedFiles.iterator();

                // Takes files from the start of the comparator-ordered set until deleteCount files
                // are collected.
                while(sortedFilesIt.hasNext()) {
                    TimestampedFile sortedFile = sortedFilesIt.next();
                    toDelete.add(sortedFile.file);
                    if (toDelete.size() == deleteCount) {
                        break;
                    }
                }

                mgr.fileStorage.deleteSentFiles(toDelete);
            }

        }
    }

    @Override
    public final void setAnalyticsSettings(AnalyticsSettings settings, String prefix) {
        // Builds the uploader from the prefix, the settings URL and the API key. The TaskHandler
        // wraps it in exponential backoff under a RetryPolicy.
        EventsUploader requestFactory = new EventsUploader(this.kit, prefix, settings.url, this.fileStore,
                this.pendingUpdates.getApiKey(this.context));

        RetryBackoff analyticsSettingsData = new RetryBackoff(new ExponentialBackoff());
        RetryPolicy policy = new RetryPolicy(5, 2);
        RetryState resilientRequest = new RetryState(analyticsSettingsData, policy);
        RetryManager resilientContentType = new RetryManager(resilientRequest);
        this.eventSender = new TaskHandler(requestFactory,
                resilientContentType, 1);
        // The files manager keeps the settings, and sendEvents reads maxPendingFiles from them
        // there.
        this.fileManager.analyticsSettings = settings;
        this.purchaseEnabled = settings.forwardingEnabled;
        this.purchaseAllowed = settings.forwardPurchases;
        Fabric.getLogger().log("Answers", 3);
        Fabric.getLogger().log("Answers", 3);
        this.customEventsEnabled = settings.customEventsEnabled;
        Fabric.getLogger().log("Answers", 3);
        this.predefinedEventsEnabled = settings.predefinedEventsEnabled;
        Fabric.getLogger().log("Answers", 3);
        // A sampling rate of 1 or below leaves the current filter in place.
        if (settings.samplingRate > 1) {
            Fabric.getLogger().log("Answers", 3);
            this.filter = new SamplingEventFilter(settings.samplingRate);
        }

        // Stores the interval so that later events can reschedule, then schedules a flush with no
        // delay. If a flush is already pending nothing new is scheduled, so a changed interval
        // takes effect only after a cancel.
        this.rollOverLimit = settings.flushIntervalSeconds;
        this.scheduleRollOver(0, (long)this.rollOverLimit);
    }

    public final void scheduleRollOver(long initialDelay, long interval) {
        // Schedules a DispatchRunnable at a fixed rate in seconds, only when no flush is pending.
        // A rejected schedule is logged and pendingFlush stays null, so the next call tries again.
        if(pendingFlush.get() == null) {
            Runnable flushRunnable = new DispatchRunnable(this.context, this, 5, null);
            CommonUtils.logDebug(this.context);

            try {
                ScheduledFuture<?> future = this.executor.scheduleAtFixedRate(flushRunnable, initialDelay, interval, TimeUnit.SECONDS);
                this.pendingFlush.set(future);
            } catch (RejectedExecutionException ignored) {
                CommonUtils.logError(this.context);
            }

        }
    }
}
