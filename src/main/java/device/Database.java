/*
 * Looks for signs of a rooted device with two tests in turn: the build's tags, then a fixed list
 * of su and Superuser paths. The first hit returns true, so later paths are not checked.
 */
package device;

import android.content.Context;
import android.os.Build;

import java.io.File;

/** Device checks made before the app starts. */
public final class Database {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/app/Superuser.apk",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    private Database() {
    }

    /** True on a test-keys build or where a su binary or the Superuser app is installed. */
    public static boolean isDeviceRooted(Context context) {
        // Build.TAGS can be null, hence the guard before contains.
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            // Only existence is tested; the file is not run or opened.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
