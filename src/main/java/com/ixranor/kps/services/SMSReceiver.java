package com.ixranor.kps.services;

import helpers.Tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import apiclient.ServiceComponent;
import retriever.ServiceComponentImpl;
import retriever.RetrieverState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.tasks.FailureDispatcher;
import app.tasks.SuccessDispatcher;
import app.tasks.Task;
import app.tasks.TaskCompletionSource;
import tasks.TaskExecutors;

import registry.RetrievalMessage;
import registry.ServiceRegistry;
import registry.SmsRetrievalOperation;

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
        final ServiceComponent component = new ServiceComponentImpl(context);
        final RetrieverState state = new RetrieverState();

        final TaskCompletionSource taskSource = new TaskCompletionSource<>();
        final SmsRetrievalOperation operation = new SmsRetrievalOperation<>(state, taskSource, component.tasks);
        final ServiceRegistry registry = component.registry;

        RetrievalMessage message = new RetrievalMessage(
                operation, registry.idProvider.get(), component);
        // Posts the retrieval operation to the registry handler. The task completes later, on
        // another pass of the handler.
        registry.handler.sendMessage(registry.handler.obtainMessage(4, message));

        Task startSmsRetrieverTask = taskSource.task;

        // register main-thread success and failure listeners on the retriever task
        startSmsRetrieverTask.listenerQueue.add(new SuccessDispatcher<>(TaskExecutors.MAIN_THREAD));
        // Flushing after each add fires a listener even if the task already completed before it
        // was attached.
        startSmsRetrieverTask.flushIfComplete();

        startSmsRetrieverTask.listenerQueue.add(new FailureDispatcher<>(TaskExecutors.MAIN_THREAD));
        startSmsRetrieverTask.flushIfComplete();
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
