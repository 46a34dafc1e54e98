/*
 * Orders AnalyticsEventStore.TimestampedFile entries by ascending timestamp; Long.compare avoids
 * the overflow a subtraction could hit, and other object types fail the casts.
 */
package analytics.storage;

import java.util.Comparator;

public final class TimestampedFileComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        AnalyticsEventStore.TimestampedFile tf1 = (AnalyticsEventStore.TimestampedFile) o;
        AnalyticsEventStore.TimestampedFile tf2 = (AnalyticsEventStore.TimestampedFile) o1;
        return Long.compare(tf1.timestamp, tf2.timestamp);
    }
}
