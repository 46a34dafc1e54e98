package bankserver;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the phone network and for Google Play services' SMS Retriever on the device (neither
 * exists under Robolectric): the newest text message sent to each phone number waits here, and
 * deliver() hands it to the app as Play services does, an SMS_RETRIEVED_ACTION broadcast with a
 * SUCCESS status and the message; timeout() broadcasts the TIMEOUT status. Messages are kept in
 * system properties, so the server and the app see one network even when they run under
 * different class loaders (the server of a test run starts outside Robolectric's sandbox).
 */
public final class SmsHost {

    private static final String PREFIX = "kps.sms.";

    /** Sends a text message to phone ("254…"). */
    public static void send(String phone, String text) {
        System.setProperty(PREFIX + phone, text);
    }

    /** The newest message sent to phone, or null. */
    public static String lastMessage(String phone) {
        return System.getProperty(PREFIX + phone);
    }

    /**
     * Broadcasts whatever was last sent to the number, or null if nothing was, always with
     * SUCCESS; Play services' SMS Retriever only broadcasts a message that carries the app's hash
     * string.
     */
    public static void deliver(Context context, String phone) {
        broadcast(context, CommonStatusCodes.SUCCESS, lastMessage(phone));
    }

    public static void timeout(Context context) {
        broadcast(context, CommonStatusCodes.TIMEOUT, null);
    }

    private static void broadcast(Context context, int status, String message) {
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(context.getPackageName());
        intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(status));
        intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
