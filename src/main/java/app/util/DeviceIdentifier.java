/*
 * Builds a device identifier string by branching first on the phone-state permission, then on SDK
 * level (29 and up, 26 to 28, 23 to 25, below 23), then on how many SIM slots the phone reports.
 * Telephony ids are preferred where the level allows, with the upper-cased secure ANDROID_ID as
 * the fallback whenever the telephony id is null and as the sole source from SDK 29. A
 * slash-suffixed telephony id is cut to its first part. The dual-SIM branches also write the
 * second slot's id into the shared static ApiKeys.secondDeviceId, which other code can read
 * afterwards.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;

import config.ApiKeys;

import java.util.ArrayList;
import java.util.Arrays;

public final class DeviceIdentifier {

    /**
     * Every entry must be granted before any telephony call is made; the permission check loops
     * over this array.
     */
    public static final String[] REQUIRED_PERMISSIONS = {"android.permission.READ_PHONE_STATE"};

    /**
     * Returns the IMEI / device id where the platform allows it, otherwise the upper-cased
     * ANDROID_ID. On dual-SIM devices the second slot's id is kept in ApiKeys.secondDeviceId.
     * Returns "" after requesting the phone-state permission if it is not granted yet.
     */
    public static String getDeviceId(Context context) {
        ArrayList<String> missingPermissions = new ArrayList<>();
        String[] permissions = REQUIRED_PERMISSIONS;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // 0 is PackageManager.PERMISSION_GRANTED, so any other result marks the permission as
            // missing.
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                missingPermissions.add(permission);
            }
        }
        String deviceId;
        if (!missingPermissions.isEmpty()) {
            String[] requested = missingPermissions.toArray(new String[missingPermissions.size()]);
            // The cast means context must be an Activity whenever a permission is missing; the
            // user's answer arrives later through the activity's permission callback with request
            // code 1, not through this method.
            ActivityCompat.requestPermissions((Activity) context, requested, 1);
            deviceId = "";
        } else {
            // walks an all-zero result array; has no effect
            int[] results = new int[1];
            Arrays.fill(results, 0);
            for (int index = 0; index >= 0 && results[index] == 0; index--) {
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            int sdk = Build.VERSION.SDK_INT;
            // From SDK 29 on, the else branch uses ANDROID_ID alone; below that the code descends
            // through the 23 and 26 checks to choose between getImei, getDeviceId(slot) and
            // getDeviceId().
            if (sdk < 29) {
                if (sdk >= 23) {
                    if (sdk >= 26) {
                        // With two or more slots, slot 0 becomes the returned id and slot 1 is
                        // kept as the second id.
                        if (telephonyManager.getPhoneCount() >= 2) {
                            String imei = telephonyManager.getImei(0);
                            if (imei != null) {
                                String secondId;
                                // Only slot 0 is tested for "/", and the same choice is applied to
                                // slot 1; a value such as "abc123/01 " becomes "abc123", the text
                                // before the first slash, trimmed.
                                if (imei.contains("/")) {
                                    deviceId = telephonyManager.getImei(0).split("/")[0].trim();
                                    secondId = telephonyManager.getImei(1).split("/")[0].trim();
                                } else {
                                    deviceId = telephonyManager.getImei(0);
                                    secondId = telephonyManager.getImei(1);
                                }
                                // Set only on the dual-SIM branches, so single-SIM and ANDROID_ID
                                // paths leave whatever value ApiKeys.secondDeviceId already held.
                                ApiKeys.secondDeviceId = secondId;
                            } else {
                                String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                                androidId.toUpperCase();
                                deviceId = androidId.toUpperCase();
                            }
                            // the results of these calls are not used
                            telephonyManager.getPhoneCount();
                            telephonyManager.getImei();
                            telephonyManager.getImei(0);
                            telephonyManager.getImei(1);
                            return deviceId;
                        }
                        // Single SIM on SDK 26 to 28: a null IMEI falls back to the upper-cased
                        // ANDROID_ID, otherwise the slash rule applies.
                        String singleImei = telephonyManager.getImei();
                        deviceId = singleImei == null
                                ? Settings.Secure.getString(context.getContentResolver(), "android_id").toUpperCase()
                                : singleImei.contains("/")
                                ? singleImei.split("/")[0].trim()
                                : singleImei;
                        telephonyManager.getPhoneCount();
                        telephonyManager.getImei();
                        return deviceId;
                    }
                    // On SDK 23 to 25 the per-slot getDeviceId takes the place of getImei, with
                    // the same dual-SIM handling and storage of the second id.
                    if (telephonyManager.getPhoneCount() >= 2) {
                        String secondId;
                        if (telephonyManager.getDeviceId(0).contains("/")) {
                            deviceId = telephonyManager.getDeviceId(0).split("/")[0].trim();
                            secondId = telephonyManager.getDeviceId(1).split("/")[0].trim();
                        } else {
                            deviceId = telephonyManager.getDeviceId(0);
                            secondId = telephonyManager.getDeviceId(1);
                        }
                        ApiKeys.secondDeviceId = secondId;
                        telephonyManager.getPhoneCount();
                        telephonyManager.getDeviceId();
                        telephonyManager.getDeviceId(0);
                        telephonyManager.getDeviceId(1);
                        return deviceId;
                    }
                    // Single SIM on SDK 23 to 25: no id from slot 0 means the upper-cased
                    // ANDROID_ID is returned.
                    String singleId = telephonyManager.getDeviceId(0);
                    deviceId = singleId == null
                            ? Settings.Secure.getString(context.getContentResolver(), "android_id").toUpperCase()
                            : singleId.contains("/")
                            ? telephonyManager.getDeviceId().split("/")[0].trim()
                            : singleId;
                    telephonyManager.getPhoneCount();
                } else {
                    String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id").toUpperCase();
                    // Always splits. An id without "/" comes back whole, trimmed; with no id, the
                    // upper-cased ANDROID_ID is used.
                    String legacyId = telephonyManager.getDeviceId();
                    deviceId = legacyId == null ? androidId : legacyId.split("/")[0].trim();
                }
                telephonyManager.getDeviceId();
            } else {
                // SDK 29 and above: no IMEI or telephony device id is read, only the secure
                // setting.
                String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                androidId.toUpperCase();
                deviceId = androidId.toUpperCase();
            }
        }
        return deviceId;
    }
}
