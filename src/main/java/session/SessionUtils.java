/*
 * Keeps the session in the default SharedPreferences with one key per value, and many alias
 * methods delegate to a few real readers and writers. Logging in stores the login JSON through
 * saveUserData, which also derives the savings account list from that JSON. The main account list
 * is saved separately through saveMainAccounts. Both lists are stored as Gson JSON passed through
 * Validator.encode, or as "" when empty. clearSession empties the login data, both lists and the
 * session flag but keeps the saved user id, so hasSession still holds after logout.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.models.Account2;
import crypto.Validator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's session store in the default SharedPreferences: the first-launch flag, the
 * session-active flag that IdleTimeoutActivity reads, the saved user id, the user's number
 * and name, and the login data JSON. Callers name one value in several ways; the second names
 * below read the same value.
 */
public class SessionUtils {
    /** Read by IdleTimeoutActivity: true while a user is logged in. */
    public static final String KEY_SESSION_ACTIVE = "1EFBD97EBB3B6C5BA46CEBBD97315";
    /** The user's number ("username" of the login data), as MainActivity stores it. */
    public static final String KEY_USERNAME = "PWuBPQT6W4qkJ9quGkd7qgrUSJehSHsLrmfxny";
    /** The first name of the login data, as MainActivity stores it. */
    public static final String KEY_FIRST_NAME = "pref_first_name";
    public static final String KEY_FIRST_LAUNCH = "session_first_launch";
    public static final String KEY_USER_ID = "session_user_id";
    public static final String KEY_ID_NUMBER = "session_id_number";
    /**
     * Holds the raw login JSON; getSessionToken turns an absent or empty value into "{}".
     */
    public static final String KEY_USER_DATA = "session_user_data";
    /** The main (source) accounts, as HomeUtils.loadRecentItems reads them. */
    public static final String KEY_MAIN_ACCOUNTS = "76giCz7BbNSHXPApkx9bMBpdYQ2VAei7";
    /** The lock-savings and fixed-deposit accounts, as HomeUtils.loadFavoritesLegacy reads them. */
    public static final String KEY_SAVINGS_ACCOUNTS = "Apkx9bMBpdY4Gkd7qg";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Every string read falls back to "" for an absent key, so callers test isEmpty rather than
     * null.
     */
    private static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after a put already sees the new value.
     */
    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // ---- first launch (onboarding) ----

    public static Boolean isFirstLaunch(Context context) {
        // Defaults to true, so a fresh install counts as a first launch until saveFlag stores
        // false.
        return prefs(context).getBoolean(KEY_FIRST_LAUNCH, true);
    }

    /** Stores the first-launch flag; the welcome screen clears it. */
    public static void saveFlag(Context context, boolean firstLaunch) {
        prefs(context).edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
    }

    // ---- session-active flag ----

    public static void setSessionActive(Context context, boolean active) {
        prefs(context).edit().putBoolean(KEY_SESSION_ACTIVE, active).apply();
    }

    public static void setLoggedIn(Context context, Boolean loggedIn) {
        // Unboxing means a null loggedIn throws NullPointerException here.
        setSessionActive(context, loggedIn.booleanValue());
    }

    public static void setActive(Context context, boolean active) {
        setSessionActive(context, active);
    }

    // ---- the user id this device logs in with ----

    public static String getDeviceId(Context context) {
        return getString(context, KEY_USER_ID);
    }

    public static void saveDeviceId(Context context, String userId) {
        putString(context, KEY_USER_ID, userId);
    }

    /** A user id is saved on this device: the welcome screen offers login. */
    public static boolean hasSession(Context context) {
        // Only the user id key decides this, and clearSession leaves that key, so a logged-out
        // device still reports a session.
        return !getDeviceId(context).isEmpty();
    }

    public static boolean isDeviceActivated(Context context) {
        return hasSession(context);
    }

    // ---- the user's number (wallet/phone), under every name the callers use ----

    public static String getUsername(Context context) {
        return getString(context, KEY_USERNAME);
    }

    /** The number entered at device activation (login later stores the same value). */
    public static void saveUsername(Context context, String username) {
        putString(context, KEY_USERNAME, username);
    }

    /**
     * All of these aliases read the one number key, so a write through saveUsername changes every
     * one of them.
     */
    public static String getPhoneNumber(Context context) { return getUsername(context); }
    public static String getPhone(Context context) { return getUsername(context); }
    public static String getMobileNumber(Context context) { return getUsername(context); }
    public static String getWalletNumber(Context context) { return getUsername(context); }
    public static String getCustomerId(Context context) { return getUsername(context); }
    public static String getUserId(Context context) { return getUsername(context); }
    public static String getUserAccount(Context context) { return getUsername(context); }
    public static String loadUserAccount(Context context) { return getUsername(context); }
    public static String getWalletAccount(Context context) { return getUsername(context); }
    public static String getCurrentAccount(Context context) { return getUsername(context); }
    public static String getSessionAccount(Context context) { return getUsername(context); }
    public static String getAccountNumber(Context context) { return getUsername(context); }
    public static String getAccountPrefix(Context context) { return getUsername(context); }
    /** The profile photo is saved under the user's number (UserProfileActivity). */
    public static String getProfileImageName(Context context) { return getUsername(context); }

    // ---- the user's name ----

    public static String getCustomerName(Context context) {
        return getString(context, KEY_FIRST_NAME);
    }

    /**
     * These are aliases of getCustomerName. This class has no writer for KEY_FIRST_NAME, so they
     * return whatever another writer stored there, else "".
     */
    public static String getUserName(Context context) { return getCustomerName(context); }
    public static String getAccountName(Context context) { return getCustomerName(context); }
    public static String describe(Context context) { return getCustomerName(context); }

    public static void saveIdNumber(Context context, String idNumber) {
        putString(context, KEY_ID_NUMBER, idNumber);
    }

    // ---- the login data JSON ----

    public static void saveUserData(Context context, String json) {
        // The raw JSON is stored first and the savings list is then rebuilt from it, so every
        // login overwrites the previous savings list, even with an empty one.
        putString(context, KEY_USER_DATA, json);
        saveSavingsAccounts(context, json);
    }

    /**
     * Stores the login data's "lockSavingAccount" and "fixedDepositAccounts"[].account as the
     * savings account list, encrypted as MainActivity stores its account lists.
     */
    static void saveSavingsAccounts(Context context, String json) {
        // Builds one Account2 per account number. For example,
        // {"lockSavingAccount":"55","fixedDepositAccounts":[{"account":"77"},{}]} yields "LOCK
        // SAVINGS-55-KES" and "FIXED DEPOSIT-77-KES"; the {} entry's missing account reads as ""
        // and is skipped.
        ArrayList<Account2> accounts = new ArrayList<>();
        // Any JSONException ends parsing, including one from the "" that clearSession passes or
        // from a fixedDepositAccounts element that is not an object. Accounts added before the
        // exception are still saved below.
        try {
            JSONObject data = new JSONObject(json);
            String lock = data.optString("lockSavingAccount");
            if (!lock.isEmpty()) {
                accounts.add(new Account2("LOCK SAVINGS-" + lock + "-KES", lock, "KES", null, null));
            }
            JSONArray fixed = data.optJSONArray("fixedDepositAccounts");
            // The null check sits in the loop condition, so a missing or non-array
            // fixedDepositAccounts adds nothing.
            for (int i = 0; fixed != null && i < fixed.length(); i++) {
                String number = fixed.getJSONObject(i).optString("account");
                if (!number.isEmpty()) {
                    accounts.add(new Account2("FIXED DEPOSIT-" + number + "-KES", number, "KES", null, null));
                }
            }
        } catch (JSONException e) {
            // no login data: no savings accounts
        }
        // An empty list is stored as "" rather than an encoded "[]", so an empty result reads back
        // like an absent key.
        putString(context, KEY_SAVINGS_ACCOUNTS, accounts.isEmpty() ? "" : Validator.encode(new Gson().toJson(accounts)));
    }

    public static void setSessionData(Context context, String json) { saveUserData(context, json); }
    public static void saveSession(Context context, String json) { saveUserData(context, json); }
    public static void saveSessionData(Context context, String json) { saveUserData(context, json); }

    /** The stored login data, "{}" when there is none. */
    public static String getSessionToken(Context context) {
        // A missing key and a stored "" both give "{}", so callers get an empty JSON object rather
        // than "" after logout.
        String json = getString(context, KEY_USER_DATA);
        return json.isEmpty() ? "{}" : json;
    }

    /**
     * Every alias below is a plain read of the stored login JSON; none of them refreshes or checks
     * anything.
     */
    public static String getProfile(Context context) { return getSessionToken(context); }
    public static String getUserData(Context context) { return getSessionToken(context); }
    public static String getSessionJson(Context context) { return getSessionToken(context); }
    public static String loadSessionJson(Context context) { return getSessionToken(context); }
    public static String getSessionData(Context context) { return getSessionToken(context); }
    // Called for the stored data with the result unused.
    public static String getInstance(Context context) { return getSessionToken(context); }
    public static String refresh(Context context) { return getSessionToken(context); }
    public static String refreshHome(Context context) { return getSessionToken(context); }
    public static String refreshSession(Context context) { return getSessionToken(context); }
    public static String refreshUserData(Context context) { return getSessionToken(context); }
    public static String checkSession(Context context) { return getSessionToken(context); }
    public static String ensureSession(Context context) { return getSessionToken(context); }
    public static String keepAlive(Context context) { return getSessionToken(context); }

    // ---- the main accounts, encrypted as MainActivity stores its account lists ----

    public static void saveMainAccounts(Context context, ArrayList<Account2> accounts) {
        // Uses the same storage shape as the savings list: Gson JSON of the list through
        // Validator.encode, or "" for an empty list.
        putString(context, KEY_MAIN_ACCOUNTS, accounts.isEmpty() ? "" : Validator.encode(new Gson().toJson(accounts)));
    }

    public static void setAccounts(Context context, ArrayList accounts) {
        saveMainAccounts(context, accounts);
    }

    /** Logs out: the login data, the accounts and the session flag are cleared; the user id stays. */
    public static void clearSession(Context context) {
        // Passing "" also rebuilds the savings list: the parse fails, the list stays empty, and
        // that key becomes "" too.
        setSessionData(context, "");
        // An empty list writes "" to the main accounts key.
        setAccounts(context, new ArrayList<>());
        // The user id and number keys are left untouched, so hasSession and getUsername keep their
        // values after logout.
        setLoggedIn(context, Boolean.FALSE);
    }
}
