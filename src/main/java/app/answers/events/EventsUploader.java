/*
 * Sender that keeps the kit, the address parts, the request factory and the API key it is built
 * with, but never reads them. send only logs how many files the batch holds and refuses it.
 */
package app.answers.events;

import android.util.Log;

import java.io.File;
import java.util.List;

import io.fabric.sdk.android.Kit;
import network.RequestFactory;

/**
 * Part of the Answers copy: the uploader of rolled event files to the analytics service. That
 * service is not part of this build, so nothing is sent: every batch is refused and its files stay
 * until the store's cap drops the oldest.
 */
public final class EventsUploader implements EventsFilesSender {
    public final Kit kit;
    public final String protocolAndHostOverride;
    public final String url;
    public final RequestFactory requestFactory;
    public final String apiKey;

    public EventsUploader(Kit kit, String protocolAndHostOverride, String url, RequestFactory requestFactory, String apiKey) {
        this.kit = kit;
        this.protocolAndHostOverride = protocolAndHostOverride;
        this.url = url;
        this.requestFactory = requestFactory;
        this.apiKey = apiKey;
    }

    @Override
    public boolean send(List<File> files) {
        Log.d("Answers", "no analytics service to send " + files.size() + " file(s) to");
        // Returning false marks every batch as not taken. A null list throws at files.size()
        // before this line is reached.
        return false;
    }
}
