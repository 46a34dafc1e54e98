/*
 * Sets up the on-disk layout for session analytics: a tap file named session_analytics.tap, an
 * EventQueueFile opened on it, and a session_analytics_to_send directory, created if absent.
 * AnalyticsEventStore replaces eventQueue on each rollover and reads sendDirectory for pending
 * files, and deleteSentFiles removes files after they are sent.
 */
package analytics.storage;

import common.EventQueueFile;
import common.Helpers;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SessionAnalyticsFiles {
    public final Context context;

    public final File tapFile;
    /**
     * Not final because rolloverFile swaps in a new queue on the same tap file.
     */
    public EventQueueFile eventQueue;
    public File sendDirectory;

    public SessionAnalyticsFiles(Context context, File fileDirectory) throws IOException {
        this.context = context;

        this.tapFile = new File(fileDirectory, "session_analytics.tap");
        this.eventQueue = new EventQueueFile(tapFile);

        this.sendDirectory = new File(fileDirectory, "session_analytics_to_send");

        if  (!sendDirectory.exists()) {
            this.sendDirectory.mkdirs();
        }
    }

    /**
     * Deletes the list of files specified
     */
    public final void deleteSentFiles(List<File> files) {
        for (File file : files) {
            String.format("deleting sent analytics file %s", file.getName());
            Helpers.logDebug(context);
            file.delete();
        }
    }
}
