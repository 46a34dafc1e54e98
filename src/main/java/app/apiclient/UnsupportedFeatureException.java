/*
 * Unchecked exception naming a FeatureVersion the caller needs. Its message is "Missing " followed
 * by the feature's string form.
 */
package app.apiclient;

import app.playservices.FeatureVersion;

public final class UnsupportedFeatureException extends UnsupportedOperationException {

    public final FeatureVersion feature;

    public UnsupportedFeatureException(FeatureVersion feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        // String.valueOf turns a null feature into "null" instead of throwing.
        String feature = String.valueOf(this.feature);
        return "Missing ".concat(feature);
    }
}
