/*
 * Accepts file names of the form packName-….apk; for pack "base", "base-hdpi.apk" passes but
 * "base.apk" fails because it lacks the hyphen.
 */
package app.oblanex;

import java.io.File;
import java.io.FilenameFilter;

public final class ApkFileFilter implements FilenameFilter {
   public final String packName;

    public ApkFileFilter(String packName) {
        this.packName = packName;
    }

    @Override
    public final boolean accept(File file, String fileName) {
        return fileName.startsWith(String.valueOf(this.packName).concat("-")) && fileName.endsWith(".apk");
    }
}
