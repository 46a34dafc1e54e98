/*
 * Gives each kit a directory named by kitPath under .Fabric in the app's files directory,
 * rebuilding the path and calling mkdirs on every getDirectory call.
 */
package files;

import android.content.Context;

import java.io.File;

/** Part of the Fabric copy: a kit's own folder under the app's files, created on first use. */
public final class FileStoreImpl {
    public final Context context;
    public final String kitPath;

    public FileStoreImpl(Context context, String kitPath) {
        this.context = context;
        this.kitPath = kitPath;
    }

    public File getDirectory() {
        File dir = new File(context.getFilesDir(), ".Fabric/" + kitPath);
        // Also creates .Fabric when needed and does nothing if the folder exists; the result is
        // ignored, so the File is returned whether or not creation succeeded.
        dir.mkdirs();
        return dir;
    }
}
