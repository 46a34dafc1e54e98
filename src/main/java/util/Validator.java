/*
 * Loads an asset file into a String, copying the stream through a 4096-byte buffer and decoding it
 * as UTF-8.
 */
package util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Validator {

    /**
     * Reads assets/name as UTF-8 text; returns "" when the asset can't be read.
     */
    public static String readAsset(Context context, String name) {
        // try-with-resources closes the stream on every path, including when a read fails.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Any IOException, whether from opening or reading, gives "", so an empty asset and an
            // unreadable one look the same.
            return "";
        }
    }
}
