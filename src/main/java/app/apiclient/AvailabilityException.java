/*
 * Carries a map from each queried ApiKey to its ConnectionResult and renders it as one message.
 * getMessage walks the map once and turns each entry into "name: result". It joins those entries
 * with "; " and puts a sentence in front saying whether none or only some of the APIs are
 * available.
 */
package app.apiclient;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.util.ViewHelpers;
import java.util.ArrayList;
import java.util.Iterator;

import com.google.android.gms.common.ConnectionResult;

import connection.ApiKey;

public final class AvailabilityException extends Exception {
    public final ArrayMap<ApiKey<?>, ConnectionResult> availabilityMap;

    public AvailabilityException(ArrayMap<ApiKey<?>, ConnectionResult> availabilityMap) {
        this.availabilityMap = availabilityMap;
    }

    @Override
    public final String getMessage() {
        ArrayList<String> list = new ArrayList<>();
        // Stays true unless some result reports success. An empty map keeps it true, giving the
        // "None..." sentence with nothing after it.
        boolean noneAvailable = true;

        Iterator<ApiKey<?>> iterator = availabilityMap.keySet().iterator();
        while (true) {
            while (iterator.hasNext()) {
                ApiKey<?> key = iterator.next();
                ConnectionResult result = availabilityMap.get(key);
                // A null ConnectionResult stored in the map throws here, because isSuccess is
                // called without a check.
                if (result.isSuccess()) {
                    noneAvailable = false;
                }

                String clientName = key.api.name;
                String errorMessage = String.valueOf(result);
                int capacity = ViewHelpers.capacityFor(clientName, 2) + errorMessage.length();
                list.add(new StringBuilder(capacity).append(clientName).append(": ").append(errorMessage).toString());
            }

            // Example: API A succeeded and API B failed gives "Some of the queried APIs are
            // unavailable. A: <A's result>; B: <B's result>".
            StringBuilder builder = new StringBuilder();
            String temp;
            if (noneAvailable) {
                temp = "None of the queried APIs are available. ";
            } else {
                temp = "Some of the queried APIs are unavailable. ";
            }

            // The outer loop returns on its first pass, once the inner loop has drained the
            // iterator.
            return builder.append(temp).append(TextUtils.join("; ", list)).toString();
        }
    }
}
