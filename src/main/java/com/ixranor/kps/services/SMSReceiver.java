package com.ixranor.kps.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

/**
 * Handles SMS Retriever broadcasts and passes either the extracted code or a timeout to the static
 * listener.
 */
public class SMSReceiver extends BroadcastReceiver {
    public static OtpListener listener = null;
    /**
     * Set before a message arrives. With 0 the pattern matches an empty run of digits, so the
     * listener receives "".
     */
    public static int codeLength = 0;
    public SMSReceiver() {
    }

    public static void startSmsRetriever(Context context) {
        // Asks Play services to listen for one SMS that carries this app's hash. The code arrives
        // later through onReceive; the task's own result is not used.
        Task<Void> startSmsRetrieverTask = SmsRetriever.getClient(context).startSmsRetriever();

        // register main-thread success and failure listeners on the retriever task
        startSmsRetrieverTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, result -> { });
        startSmsRetrieverTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, e -> { });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) { //check if the broadcast message is for OTP
            BaseBundle extras = intent.getExtras();
            Status status;
            status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);

                    if (listener != null) {
                        // Takes the first run of codeLength digits. With codeLength 6, "Code
                        // 1234567" yields "123456".
                        Pattern p = Pattern.compile("(\\d{" + codeLength + "})");
                        Matcher m = p.matcher(message);
                        // With no match the listener still gets a call, with an empty string,
                        // never null.
                        String code = "";
                        if (m.find()) {
                            code = m.group(0);
                        }
                        listener.onSmsCodeReceived(code);
                    }
                    break;
                // Status codes other than SUCCESS and TIMEOUT are ignored and reach no listener.
                case CommonStatusCodes.TIMEOUT:
                    //Waiting for SMS timed out
                    if (listener != null) {
                        listener.onTimeout();
                    }
                    break;
            }
        }
    }

    public interface OtpListener {
        void onSmsCodeReceived(String code);

        void onTimeout();
    }

}
