/*
 * Concrete subclass that adds nothing, giving SessionAnalyticsFiles an instantiable type with the
 * same constructor and directory setup.
 */
package analytics.storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class SessionAnalyticsFilesImpl extends SessionAnalyticsFiles {
    public SessionAnalyticsFilesImpl(Context context, File fileDirectory) throws IOException {
        super(context, fileDirectory);
    }
}
