/*
 * Builds a new AppInfo of device and app metadata on each call. The ids and the model name come
 * from DeviceInfo. The OS version joins the sanitized release and incremental build strings with a
 * slash. The ad-tracking flag is read only when hardware id collection is on and the collection
 * guard does not block the app context; otherwise, or when no advertising info is available, it
 * stays null.
 */
package app.answers.events;

import android.content.Context;
import android.os.Build;

import java.util.Map;
import java.util.UUID;

import common.AdvertisingInfo;
import common.CommonUtils;
import common.DeviceInfo;

public final class AppInfoFactory {
    public final Context context;
    public final DeviceInfo deviceInfo;
    public final String versionCode;
    public final String versionName;

    public AppInfoFactory(Context context, DeviceInfo deviceInfo, String versionCode, String versionName) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public final AppInfo createAppInfo() {
        Map deviceIdMap = this.deviceInfo.getDeviceIdentifiers();
        String appBundleId = this.deviceInfo.appIdentifier;
        String installationId = this.deviceInfo.getInstallationId();
        DeviceInfo deviceInfo = this.deviceInfo;
        boolean collectTracked = deviceInfo.collectHardwareIds && !(deviceInfo.collectionGuard.isBlocked(deviceInfo.appContext));
        Boolean limitAdTrackingEnabled = null;
        if(collectTracked) {
            AdvertisingInfo info = this.deviceInfo.getAdvertisingInfo();
            if(info != null) {
                limitAdTrackingEnabled = info.limitAdTrackingEnabled;
            }
        }
        String betaDeviceToken = (String)deviceIdMap.get(DeviceInfo.IdType.FONT_TOKEN);
        String buildId = CommonUtils.getBuildId(this.context);

        // Example: release 9 and incremental 123 give "9/123" when sanitize leaves them unchanged.
        String osVersion = this.deviceInfo.sanitize(Build.VERSION.RELEASE) + "/" + this.deviceInfo.sanitize(Build.VERSION.INCREMENTAL);
        String deviceModel = this.deviceInfo.getModelName();
        // A fresh random UUID per call, so AppInfo objects from separate calls carry different
        // execution ids.
        String executionId = UUID.randomUUID().toString();

        return new AppInfo(appBundleId, executionId, installationId, limitAdTrackingEnabled, betaDeviceToken, buildId, osVersion, deviceModel, this.versionCode, this.versionName);
    }
}
