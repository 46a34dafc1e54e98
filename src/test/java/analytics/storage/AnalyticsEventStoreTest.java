/*
 * Robolectric test of the analytics event store. One event is written, and the file size limit is
 * then set just under the size of two events. The second write must roll the first event out into
 * a gzip file while the new event stays in the queue.
 */
package analytics.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.AnalyticsSettings;
import app.answers.events.AnswersFilesManager;
import app.answers.events.AppInfo;
import app.answers.events.EventSerializer;
import app.answers.events.SessionEvent;
import app.answers.events.Util;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventStoreTest {
    @Test
    public void rollsTheEventFileOverWhenTheNextEventWouldPassTheLimit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getFilesDir();
        AnswersFilesManager store = new AnswersFilesManager(context, new EventSerializer(), new Util(6),
                new SessionAnalyticsFilesImpl(context, dir));
        List<String> flushed = new ArrayList<>();
        // Each roll-over notification adds "send", so the list counts them.
        store.rolloverListeners.add(() -> flushed.add("send"));
        AppInfo info = new AppInfo("bundle", "exec", "install", false, null, "build", "15", "robo", "1", "1.0");

        // An empty store has nothing to roll over.
        assertFalse(store.rolloverFile());
        store.writeEvent(new SessionEvent(info, 1L, SessionEvent.Type.START, null, null));
        int oneEvent = store.fileStorage.eventQueue.usedBytes();
        // oneEvent * 2 - 2 is below the size of two events, so appending the STOP event would pass
        // the limit.
        store.analyticsSettings = new AnalyticsSettings("", 60, oneEvent * 2 - 2, 10, false, false, true, true, 1);
        store.writeEvent(new SessionEvent(info, 2L, SessionEvent.Type.STOP, null, null));

        assertEquals(List.of("send", "send"), flushed);
        List<File> pending = store.getPendingFiles();
        assertEquals(1, pending.size());
        assertTrue(pending.get(0).getName().matches("sa_[0-9a-f-]{36}_\\d+\\.tap"));
        // The file is gzip of length-prefixed records: readInt gives the byte count of one event's
        // JSON, and -1 at the end shows there is only one record.
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(pending.get(0))))) {
            byte[] event = new byte[in.readInt()];
            in.readFully(event);
            JSONObject json = new JSONObject(new String(event, "UTF-8"));
            assertEquals("START", json.getString("type"));
            assertEquals("bundle", json.getString("appBundleId"));
            assertEquals(-1, in.read());
        }
        // STOP is one character shorter than START, which accounts for the expected size.
        assertEquals("the STOP event alone", oneEvent - 1, store.fileStorage.eventQueue.usedBytes());
        store.fileStorage.deleteSentFiles(pending);
        assertTrue(store.getPendingFiles().isEmpty());
    }
}
