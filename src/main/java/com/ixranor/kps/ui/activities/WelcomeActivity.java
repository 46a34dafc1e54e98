/*
 * Landing screen that routes to activation, login, FAQs and info screens, registers the device
 * with the server and checks for app updates. onCreate resets a session flag, cancels the idle
 * timeout and picks the login or get-started button from the stored session. It then encrypts a
 * JSON body holding the device id with ApiKeys.PUBLIC_KEY, base64-encodes it under KEY_DATA and
 * posts it through an RxJava Single subscribed on the IO scheduler and observed on the main thread
 * by a DecryptFallbackHandler. The reply reaches onResult, which decrypts and parses it. onResume
 * asks the update manager for update info, and onActivityResult logs a failed update flow.
 */
package com.ixranor.kps.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.handlers.CallbackAdapter;
import app.net.ApiClient;
import app.net.DecryptFallbackHandler;
import app.util.DeviceIdentifier;
import app.util.IdleTimeoutManager;
import util.NetworkUtils;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Objects;

import javax.crypto.Cipher;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import config.ApiKeys;

import session.SessionUtils;

import com.google.android.play.core.appupdate.AppUpdateManager;

import app.crash.CrashlyticsKit;

import io.fabric.sdk.android.Fabric;
import crypto.Validator;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener, ApiClient.ResponseListener2 {

    /**
     * Holds the update manager obtained in onResume, despite the field's name.
     */
    public AppUpdateManager apiClient;

    public MaterialButton getStartedButton, faqsButton;
    public Button loginButton;
    public HashMap<String, String> requestParams = new HashMap<>();
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        SessionUtils.saveFlag(WelcomeActivity.this, false);
        IdleTimeoutManager.cancelIdleTimeout();
        ApiKeys.deviceId = DeviceIdentifier.getDeviceId(this);

        getStartedButton = findViewById(R.id.btn_getStarted);
        faqsButton = findViewById(R.id.btn_getFaqs);
        getStartedButton.setOnClickListener(this);
        faqsButton.setOnClickListener(this);
        loginButton = findViewById(R.id.btn_login_true);
        loginButton.setOnClickListener(this);
        boolean deviceActivated = SessionUtils.isDeviceActivated(this);
        boolean hasSession = SessionUtils.hasSession(this);

        // The condition reduces to hasSession alone: any stored session shows login, otherwise get
        // started; deviceActivated never changes the outcome.
        if (!deviceActivated && hasSession || hasSession) {
            loginButton.setVisibility(View.VISIBLE);
            getStartedButton.setVisibility(View.INVISIBLE);
        } else {
            loginButton.setVisibility(View.INVISIBLE);
            getStartedButton.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.imgAbout_us).setOnClickListener(this);
        findViewById(R.id.img_products).setOnClickListener(this);
        findViewById(R.id.imgVisit_us).setOnClickListener(this);
        findViewById(R.id.imgContact_us).setOnClickListener(this);


        JSONObject deviceDetails = new JSONObject();
        // The device id is fetched again, overwriting the value stored at the top of onCreate.
        ApiKeys.deviceId = DeviceIdentifier.getDeviceId(this);
        String serialNumber = ApiKeys.deviceId;
        // Before encryption the body is a one-key JSON map from KEY_DEVICE_ID to the device id.
        requestParams.put(ApiKeys.KEY_DEVICE_ID, serialNumber);

        // If building or encrypting fails, the trace is printed and deviceDetails stays empty, so
        // "{}" is still posted below.
        try {
            JSONObject deviceInfo = new JSONObject(requestParams);
            final String request = deviceInfo.toString();

            // getBytes() has no charset argument, so the request bytes use the platform default
            // charset.
            byte[] encData = Validator.encrypt(ApiKeys.PUBLIC_KEY, request.getBytes());

            // Base64.DEFAULT wraps long output with line breaks; the same value is put twice, the
            // second put replacing the first.
            deviceDetails.put(ApiKeys.KEY_DATA, android.util.Base64.encodeToString(encData, android.util.Base64.DEFAULT));
            Objects.toString(deviceDetails.put(ApiKeys.KEY_DATA, android.util.Base64.encodeToString(encData, android.util.Base64.DEFAULT)));

        } catch (Exception e) {
            e.printStackTrace();
        }


        // resultListener is static and is set before the request goes out so the response reaches
        // onResult.
        ApiClient.resultListener = this;
        String requestBody = deviceDetails.toString();
        // Offline, nothing is sent and a retry toast is shown.
        if (NetworkUtils.isOnline(this)) {
            RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), requestBody);
            io.reactivex.disposables.CompositeDisposable disposables = ApiClient.disposables;
            // Network work runs on the IO scheduler and results are delivered to the handler on
            // the main thread.
            io.reactivex.Single<String> call = ApiClient.api.postRequest(body).subscribeOn(io.reactivex.schedulers.Schedulers.io());
            io.reactivex.Scheduler mainThread = io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
            // The handler is given the posted body and this activity as its listener.
            DecryptFallbackHandler handler = new DecryptFallbackHandler(requestBody, this);
            Objects.requireNonNull(handler, "subscriber is null");
            // Mirrors RxJava's subscribe contract: NullPointerExceptions pass through, and other
            // throwables are checked by ApiKeys.throwIfFatal, then rethrown as an NPE with the
            // original attached as cause.
            try {
                call.observeOn(mainThread).subscribe(handler);
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                ApiKeys.throwIfFatal(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
            // Adding the handler to ApiClient's shared CompositeDisposable lets it be disposed
            // together with other pending calls.
            disposables.add(handler);
        } else {
            Toast.makeText(this, R.string.nointernetretry, Toast.LENGTH_LONG).show();
        }
        deviceDetails.toString();
    }

    @Override
    public final void onResult(String encryptedResponse, String decryptedRequest) {
        try {
            /* first decrypt the response */

            byte[] encryptedData = Base64.decode(encryptedResponse, Base64.DEFAULT);
            // The base64-decoded key bytes are read as an X.509 public-key spec for
            // ApiKeys.KEY_ALGORITHM.
            KeyFactory keyFactory = KeyFactory.getInstance(ApiKeys.KEY_ALGORITHM);
            byte[] keyBytes = Base64.decode(ApiKeys.PUBLIC_KEY, Base64.DEFAULT);
            PublicKey serverKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));

            // Decryption uses the same public key that encrypted the request, so
            // ApiKeys.CIPHER_TRANSFORMATION must accept a public key in DECRYPT_MODE.
            Cipher cipher = Cipher.getInstance(ApiKeys.CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, serverKey);
            byte[] dataBytes = cipher.doFinal(encryptedData);
            // The decrypted bytes are read as UTF-8 JSON holding status, message and, for status
            // 1, a data object with KEY_RESULT.
            String decryptedResponse = new String(dataBytes, StandardCharsets.UTF_8);

            JSONObject responseObject = new JSONObject(decryptedResponse);
            int messageCode = responseObject.getInt(ApiKeys.KEY_STATUS);
            String responseMessage = responseObject.getString(ApiKeys.KEY_MESSAGE);
            responseObject.toString();
            // Only status 1 reads data; a missing field, like any decryption or parse failure,
            // throws and is swallowed by the catch below.
            if (messageCode == 1) {
                JSONObject resultObject = responseObject.getJSONObject(ApiKeys.KEY_DATA);
                String result = resultObject.getString(ApiKeys.KEY_RESULT);
            }

        } catch (Exception e) {
            String errorMessage = e.getMessage();
        }
    }

    @Override
    public final void onError(Throwable error) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 230 are examined, and any result other than RESULT_OK is
        // logged.
        if (requestCode == 230) {
            if (resultCode != RESULT_OK) {
                CrashlyticsKit think = Fabric.getKit(CrashlyticsKit.class);
                String message = "Update flow failed! Result code: " + resultCode;
                // Throws unless the crash-reporting kit is registered with Fabric, so Fabric must
                // be initialized before an update result arrives.
                if (think == null) {
                    throw new IllegalStateException("Crashlytics must be initialized by calling Fabric.with(Context) prior to calling Crashlytics.getInstance()");
                }
                Fabric.getKit(CrashlyticsKit.class).metadataCollector.log(message);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_getStarted:
                Intent intent = new Intent(this, DeviceActivationActivity.class);
                startActivity(intent);
                break;
            // Login replaces this screen by finishing it; the other buttons leave it on the back
            // stack.
            case R.id.btn_login_true:
                Intent signIn = new Intent(this, LoginActivity.class);
                startActivity(signIn);
                finish();
                break;
            case R.id.btn_getFaqs:
                Intent faq = new Intent(this, FaqsActivity.class);
                startActivity(faq);
                break;
            case R.id.imgAbout_us:
                Intent about_us = new Intent(this, AboutUsActivity.class);
                startActivity(about_us);
                break;
            case R.id.img_products:
                Intent products = new Intent(this, ProductsActivity.class);
                startActivity(products);
                break;
            case R.id.imgVisit_us:
                Intent offices = new Intent(this, LocateUsActivity.class);
                startActivity(offices);
                break;
            case R.id.imgContact_us:
                Intent contact_us = new Intent(this, ContactUsActivity.class);
                startActivity(contact_us);
                break;
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Update info is requested on every resume, and a success result is delivered on the main
        // thread to a CallbackAdapter bound to this activity.
        apiClient = ApiKeys.getUpdateManager(this);
        Task<AppUpdateInfo> appUpdateInfoTask = apiClient.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new CallbackAdapter(this, 4));
    }
}
