/*
 * Immutable pair of an advertising id and the limit-ad-tracking flag;
 * DeviceInfo.getAdvertisingInfo returns null instead of one.
 */
package common;

/** Part of the Fabric copy: the advertising id and whether ad tracking is limited. */
public final class AdvertisingInfo {
    public final String advertisingId;
    public final boolean limitAdTrackingEnabled;

    public AdvertisingInfo(String advertisingId, boolean limitAdTrackingEnabled) {
        this.advertisingId = advertisingId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }
}
