/*
 * Play Core exception whose message joins a numeric status code with a description and a
 * reference-page anchor, both looked up in AssetPackErrorMessages.
 */
package app.oblanex;

import app.core.PlayCoreException;
import app.errors.AssetPackErrorMessages;

public final class AssetPackDownloadException extends PlayCoreException {
    /**
     * @param statusCode the status code describing the exception that has occurred
     */
    public AssetPackDownloadException(int statusCode) {
        // The message is built before the zero check because super(...) must come first, so a
        // status of 0 still ends in IllegalArgumentException.
        super(String.format(
                "Asset Pack Download Error(%d): %s", statusCode, describe(statusCode)));

        if (statusCode == 0) {
            throw new IllegalArgumentException("errorCode should not be 0.");
        }
    }

    /**
     * Returns "" for codes with no description; otherwise it returns the description followed by
     * the reference link with the code's anchor in parentheses.
     */
    private static String describe(int errorCode) {
        if (!AssetPackErrorMessages.descriptions.containsKey(errorCode)) {
            return "";
        }

        String description = (String) AssetPackErrorMessages.descriptions.get(errorCode);
        String url =
                (String) AssetPackErrorMessages.anchors.get(errorCode);

        return new StringBuilder(String.valueOf(description).length() + 113 + String.valueOf(url).length())
                .append(description)
                .append(" (https://developer.android.com/reference/com/google/android/play/core/oblanex/model/AssetPackErrorCode.html#")
                .append(url)
                .append(")")
                .toString();
    }
}
