/*
 * Two static lookup tables keyed by the same negative error codes: one holds the message text and
 * one the anchor name. Both are filled once in the static initializer through put, so they always
 * share one key set.
 */
package app.errors;

import java.util.HashMap;
import java.util.Map;

/** Part of the Play Core copy: text and documentation anchor of each asset-pack error code. */
public final class AssetPackErrorMessages {
    /**
     * Both maps are public, mutable HashMaps. A code that is not listed, such as -7, gives null
     * from get.
     */
    public static final Map<Integer, String> descriptions = new HashMap<>();
    public static final Map<Integer, String> anchors = new HashMap<>();

    static {
        put(-1, "The requested pack is not available.", "PACK_UNAVAILABLE");
        put(-2, "The request is invalid.", "INVALID_REQUEST");
        put(-3, "The requested download is not found.", "DOWNLOAD_NOT_FOUND");
        put(-4, "The Asset Delivery API is not available.", "API_NOT_AVAILABLE");
        put(-5, "Network error. Unable to obtain the asset pack details.", "NETWORK_ERROR");
        put(-6, "Download not permitted under the current device circumstances.", "ACCESS_DENIED");
        put(-10, "Asset pack download failed due to insufficient storage.", "INSUFFICIENT_STORAGE");
        put(-11, "The Play Store app is either not installed or not the official version.", "PLAY_STORE_NOT_FOUND");
        put(-12, "Returned if showCellularDataConfirmation is called but no download is waiting for Wi-Fi.", "NETWORK_UNRESTRICTED");
        put(-13, "The app is not owned by any user on this device.", "APP_NOT_OWNED");
        put(-100, "Unknown error downloading an asset pack.", "INTERNAL_ERROR");
    }

    /**
     * Writing both maps in one call keeps them aligned; a repeated code would overwrite the entry
     * in both maps.
     */
    private static void put(int code, String description, String anchor) {
        descriptions.put(code, description);
        anchors.put(code, anchor);
    }

    private AssetPackErrorMessages() {
    }
}
