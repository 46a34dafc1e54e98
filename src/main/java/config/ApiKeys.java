/*
 * Central constants and small statics: transport settings, the symmetric transport key behind many
 * getters, and Rx and in-app-update shortcuts. It also holds JSON request and reply keys, intent
 * extra names and mutable process-wide flags. Many constants alias one string, so changing the
 * literal at the head of a group changes every alias. Two aliases used as keys in one JSON object
 * share a single slot, and the later put replaces the earlier. The server must agree on every
 * literal.
 */
package config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import io.reactivex.exceptions.Exceptions;

import java.util.Collections;
import java.util.List;

/**
 * The app's request keys, reply keys, transport settings and shared flags. Each wire key is named
 * by several constants (one per screen family); constants that play the same role share one value.
 * The bank's server reads the same values.
 */
public final class ApiKeys {

    // ---- transport ----
    /** Server root, ending in "/". Set with the system property kps.baseUrl (this machine). */
    public static final String BASE_URL = System.getProperty("kps.baseUrl", "https://localhost:8443/");
    /** SHA-256 pin of the server certificate's public key. */
    public static final String CERTIFICATE_PIN = "sha256/9Xp6WE4BLpNh8K7bJHVk64tmYQGiEcj/i4PQBNjRmqE=";
    /** X.509 RSA public key (Base64) of the device check. */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtifIDI3/mDVWMNdAcabE3LetVpkWjR73IIb5PgNc073wmIQu3eaIEoIgDDmGyP9ByEOnPAuMQeEWfi75LmWuNPJpzZdwZiEz63sel1gzZvyEJsY5DONr4IaqnZOQVmcvx7fv1uN6kk7hBUfEpfM3GHSiikJTSNGDe03O+kTlSCzdXxgcTvpB+qqJ6JBtM+BQuRxcJroB47NZ5kfnocqWpFMyPVWnwtTl7njkDGK4E6OtrBHtwCapeGZotPc1yPcW8jNL3UtbfuPte9C+g/g5pQbskzNObzk9HGEPJQbgtiqAx9JvGkIZDTdMvphHqICO70j5zq4fMk/QINZdcUkQKQIDAQAB";
    /**
     * Algorithm family of PUBLIC_KEY, the name a KeyFactory needs to read an X.509 key of this
     * kind.
     */
    public static final String KEY_ALGORITHM = "RSA";
    /**
     * PKCS#1 v1.5 padding caps one encryption at the key size in bytes minus 11, so a 2048-bit key
     * takes at most 245 bytes; ECB adds no chaining for RSA.
     */
    public static final String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * Private, reachable only through the getters below; the server must hold the same value.
     */
    private static final String TRANSPORT_KEY = "kps-mobile-transport-v1";

    /** The symmetric key of every request and reply (all getters below return it). */
    public static String encryptionKey() { return TRANSPORT_KEY; }
    /**
     * Every name from here to getServerUrl returns TRANSPORT_KEY, whatever the name suggests; the
     * server root is BASE_URL.
     */
    public static String getEncryptionKey() { return TRANSPORT_KEY; }
    public static String getKey() { return TRANSPORT_KEY; }
    public static String getUrl() { return TRANSPORT_KEY; }
    public static String getEndpoint() { return TRANSPORT_KEY; }
    public static String getBaseUrl() { return TRANSPORT_KEY; }
    public static String getApiKey() { return TRANSPORT_KEY; }
    public static String getRequestKey() { return TRANSPORT_KEY; }
    public static String requestKey() { return TRANSPORT_KEY; }
    public static String getSecretKey() { return TRANSPORT_KEY; }
    public static String getServerUrl() { return TRANSPORT_KEY; }

    /** Rethrows fatal errors (Rx's throwIfFatal). */
    public static void handleError(Throwable t) { Exceptions.throwIfFatal(t); }
    /**
     * throwIfFatal rethrows virtual-machine errors, thread death and linkage errors, and returns
     * for anything else, so ordinary throwables still need handling by the caller.
     */
    public static void throwIfFatal(Throwable t) { Exceptions.throwIfFatal(t); }

    /** Play's in-app update manager for this app. */
    public static AppUpdateManager getUpdateManager(Context context) { return AppUpdateManagerFactory.create(context); }

    /**
     * The list is immutable: add or remove throws UnsupportedOperationException.
     */
    public static <T> List<T> singletonList(T item) { return Collections.singletonList(item); }

    /** The analytics API key from the manifest meta-data io.fabric.ApiKey, or null. */
    public String getApiKey(Context context) {
        // An instance method, unlike its static no-argument namesake, so the caller needs an
        // ApiKeys object; the implicit public constructor allows one.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and getString gives null for a
            // missing key.
            return info.metaData == null ? null : info.metaData.getString("io.fabric.ApiKey");
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the lookup of the app's own package fails.
            return null;
        }
    }

    // ---- request: which service (the server dispatches on it) ----
    public static final String SERVICE = "service", SERVICE_KEY = SERVICE, KEY_SERVICE = SERVICE,
            PRODUCT_TYPE = SERVICE, serviceKey = SERVICE, serviceName = SERVICE, SERVICE_NAME = SERVICE,
            serviceField = SERVICE, KEY_SERVICE_NAME = SERVICE, KEY_METHOD = SERVICE, KEY_ACTION = SERVICE,
            ACTION = SERVICE, REQUEST_TYPE = SERVICE, requestType = SERVICE, MODULE = SERVICE,
            TRANSACTION_TYPE = SERVICE, SESSION_REQTYPE = SERVICE;
    /** Sub-action beside a service (e.g. bill presentment). */
    public static final String ACTION_KEY = "action";
    /** Transfer / charge type (A2A, b2b, OWNT...), or a sub-action such as deposit. */
    public static final String TYPE = "type", KEY_TYPE = TYPE, TRANSFER_TYPE = TYPE, typeKey = TYPE,
            transactionType = TYPE, chargeTypeKey = TYPE, KEY_SOURCE_ACC = TYPE;

    // ---- request: values ----
    public static final String AMOUNT = "amount", AMOUNT_KEY = AMOUNT, KEY_AMOUNT = AMOUNT, amountKey = AMOUNT;
    /** The encoded PIN that confirms a transaction. */
    public static final String CONFIRM_PIN = "confirmPin", CONFIRM_PN = CONFIRM_PIN, KEY_CONFIRM_PN = CONFIRM_PIN,
            confirmPin = CONFIRM_PIN, KEY_PHONE = CONFIRM_PIN, CONFIRM_PHONE = CONFIRM_PIN,
            CONFIRM_PHONE_KEY = CONFIRM_PIN, KEY_CONFIRM_PHONE = CONFIRM_PIN, KEY_CONFIRMED_PHONE = CONFIRM_PIN,
            CONFIRMATION_PHONE = CONFIRM_PIN, confirmationKey = CONFIRM_PIN, CONFIRM_KEY = CONFIRM_PIN,
            PHONE_NUMBER = CONFIRM_PIN, SESSION_MOBILE_NUMBER = CONFIRM_PIN;
    /** The login PIN, or a PIN slot some screens send empty. */
    public static final String PIN = "pin", pin = PIN, pinKey = PIN, pinField = PIN, SESSION_MPIN = PIN;
    /** Debit from the wallet or the core account ("wallet"/"core"). */
    public static final String ACCOUNT_TYPE = "transactingAccount", ACCOUNT_SOURCE = ACCOUNT_TYPE,
            accountSource = ACCOUNT_TYPE, accountTypeKey = ACCOUNT_TYPE, KEY_ACCOUNT_TYPE = ACCOUNT_TYPE,
            ACCOUNT_TYPE_KEY = ACCOUNT_TYPE, SESSION_ACCOUNT_TYPE = ACCOUNT_TYPE,
            KEY_TRANSACTING_ACCOUNT = ACCOUNT_TYPE, KEY_TRANSACTION_ACCOUNT = ACCOUNT_TYPE,
            TRANSACTING_ACCOUNT = ACCOUNT_TYPE;
    /** A slot always sent empty; sendJsonObject drops it. */
    public static final String OMITTED_KEY = "token", TOKEN_KEY = OMITTED_KEY, KEY_TOKEN = OMITTED_KEY,
            TOKEN = OMITTED_KEY, EXTRA_KEY = OMITTED_KEY, EMPTY_PARAM = OMITTED_KEY, CLEARED_KEY = OMITTED_KEY,
            OPTIONAL_FIELD = OMITTED_KEY, optionalField = OMITTED_KEY, OPTIONAL_PARAM = OMITTED_KEY,
            NARRATION = OMITTED_KEY, EXTRA_DATA = OMITTED_KEY, KEY_XREF = OMITTED_KEY, resetKey = OMITTED_KEY,
            extraKey = OMITTED_KEY, KEY_OTP = OMITTED_KEY, KEY_REMARKS = OMITTED_KEY, CHARGES = OMITTED_KEY,
            SOURCE_ACCOUNT = OMITTED_KEY, KEY_CALLBACK = OMITTED_KEY, DETAILS = OMITTED_KEY,
            KEY_VALUE = OMITTED_KEY, KEY_FILTER = OMITTED_KEY, CHANNEL = OMITTED_KEY,
            EXTRA_PARAM_KEY = OMITTED_KEY;
    /**
     * The only null constant here; with org.json, putting a null value removes the key instead of
     * storing it.
     */
    public static final String EXTRA_PARAM_VALUE = null;
    public static final String ACCOUNT_NUMBER = "accountNumber", ID_NUMBER = "idNumber";
    /**
     * KEY_PAYMENT_TYPE shares "serviceCode" with SERVICE_CODE, and KEY_ACCOUNT shares "account"
     * with ACCOUNT, so each pair is one wire field.
     */
    public static final String SP_ID = "spId", KEY_SP_ID = SP_ID, ACCOUNT_REF = "accountRef",
            ACCOUNT = "account", KEY_ACCOUNT = ACCOUNT, PHONE = "phone", MODE = "mode",
            SERVICE_CODE = "serviceCode", KEY_PAYMENT_TYPE = SERVICE_CODE, DESTINATION = "destination",
            KEY_EXTRA = "extra", SESSION_KEY = "sessionKey";
    /**
     * All three carry the literal "deviceId", so they name one and the same field.
     */
    public static final String KEY_DEVICE_ID = "deviceId", DEVICE_ID = KEY_DEVICE_ID, userIdField = KEY_DEVICE_ID;
    public static final String loginService = "login", clientKeyField = "clientKey";
    public static final String CHANGE_PIN_ACTION = "changePin", NEW_PIN = "newPin", OLD_PIN = "oldPin";

    // ---- replies ----
    public static final String STATUS = "status", KEY_STATUS = STATUS, STATUS_KEY = STATUS,
            STATUS_CODE = STATUS, statusKey = STATUS, status = STATUS;
    public static final String MESSAGE = "message", KEY_MESSAGE = MESSAGE, MESSAGE_KEY = MESSAGE,
            messageKey = MESSAGE, message = MESSAGE;
    public static final String DATA = "data", KEY_DATA = DATA, DATA_KEY = DATA, dataKey = DATA;
    public static final String KEY_RESULT = "result";

    // ---- intent extras between screens ----
    public static final String KEY_USERNAME = "username", EXTRA_USERNAME = KEY_USERNAME,
            INTENT_EXTRA = KEY_USERNAME, TRANSACTION_KEY = KEY_USERNAME;
    public static final String PRIMARY_KEY = "password", SECONDARY_KEY = "oldpassword";

    public static final String APP_NAME = "KPS";

    // ---- shared state ----
    public static String deviceId;
    /**
     * From here down the fields are mutable statics with no locking. There is one copy per
     * process, any screen can change it, and each goes back to its initial value when the process
     * restarts.
     */
    public static String secondDeviceId;
    public static String androidId;
    /**
     * Not final: a reassignment anywhere changes the value for all code in the process.
     */
    public static String clientKey = "kps-android";
    /** SMS-Retriever hash of this app, sent with the security answer. */
    public static String HASH;
    public static boolean sessionActive;
    public static boolean pickingPhoto;
    /**
     * Boxed Boolean, separate from the primitive isPickingContact; if it is set to null, using it
     * in a condition throws NullPointerException on unboxing.
     */
    public static Boolean pickingContact = Boolean.FALSE;
    public static boolean isPickingContact;
    public static boolean contactPicked;
    public static boolean contactPickerActive;
    /**
     * Boxed like pickingContact, starting as FALSE.
     */
    public static Boolean lookupDone = Boolean.FALSE;
    /**
     * All four stay null until assigned.
     */
    public static String loanId, loanAccount, loanDesc, loanAccountNumber;
}
