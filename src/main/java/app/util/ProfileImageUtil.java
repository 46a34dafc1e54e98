/*
 * Saves and checks a profile picture stored as a PNG in a profile folder under the app's internal
 * files directory. save writes the bitmap there and hasProfileImage decodes the same path, both
 * building it through getProfileFile from a title.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public final class ProfileImageUtil {

    public static final int DEFAULT_VALUE = 0;

    public static boolean hasProfileImage(Context context, String title) {
        Bitmap myBitmap = null;
        // True only if the file exists and decodes as a bitmap; a missing or unreadable file
        // decodes to null.
        File imgFile = getProfileFile(context, "/" + title +  ".png");
        String path = imgFile.getAbsolutePath();

        if (path != null) {
            myBitmap = BitmapFactory.decodeFile(path);
        }
        if(myBitmap != null && !myBitmap.equals("")) {
            return true;
        } else{
            return false;
        }
    }

    public static File getProfileFile(Context context, String title) {
        File path = null;
        try {
            path = new File (context.getFilesDir().toString());
            if (!path.exists()) {
                // Returns null when the files directory does not exist.
                return null;
            }
            path = new File(path.getPath() + "/profile/" + title);
        }catch (Exception e){
            e.getMessage();
        }
        return path;
    }

    /**
     * Writes the bitmap as PNG to profile/<title>.png, where hasProfileImage and getProfileFile
     * look for it. Returns "success", or the failure's message.
     */
    public static String save(String title, Bitmap bitmap, Context context) {
        File file = getProfileFile(context, "/" + title + ".png");
        try {
            // Creates the profile folder on the first save; the quality value 100 is ignored by
            // the lossless PNG encoder.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return "success";
        } catch (Exception e) {
            // An exception with no message yields the text "null".
            return String.valueOf(e.getMessage());
        }
    }
}
