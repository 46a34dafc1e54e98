package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.google.gson.Gson;

import config.ApiKeys;

import app.tokens.PrimaryAccountsToken;
import app.tokens.SecondaryAccountsToken;
import app.tokens.TertiaryAccountsToken;

import app.models.Account2;

import crypto.Validator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class HomeUtils {


    /**
     * Reads an encrypted JSON list stored under its own preference key. It is unwrapped with
     * ApiKeys.getKey() and parsed with TertiaryAccountsToken's type.
     */
    public static ArrayList<Account2> loadFavoritesLegacy(Context context) {
        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<Account2> favoriteAccounts;
        Gson jsonMapper = new Gson();
        String response ;
        ArrayList<Account2> accountsRequest;
        Type favoritesResponseType;
        response = pm.getString("Apkx9bMBpdY4Gkd7qg", "");
        // A missing key and a stored "" both give a new empty list without unwrapping.
        if (response.equalsIgnoreCase("")) {
            favoriteAccounts = new ArrayList<Account2>();

        } else {

            response = Validator.decrypt(ApiKeys.getKey(), response);
            favoritesResponseType = new TertiaryAccountsToken().type;
            accountsRequest = (ArrayList<Account2>) jsonMapper.fromJson(response, favoritesResponseType);
            favoriteAccounts = accountsRequest;
        }

        return favoriteAccounts;
    }

    /**
     * Same flow as loadFavoritesLegacy, but with a different key and SecondaryAccountsToken's
     * type.
     */
    public static ArrayList<Account2> loadFavoritesAlt(Context context) {
        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<Account2> favoriteAccounts;
        Gson jsonMapper = new Gson();
        String response ;
        ArrayList<Account2> accountsRequest;
        Type favoritesResponseType;
        response = pm.getString("pkx9bMBpdY9quGkd7qgrSHsLr", "");
        if (response.equalsIgnoreCase("")) {
            favoriteAccounts = new ArrayList<Account2>();

        } else {

            response = Validator.decrypt(ApiKeys.getKey(), response);
            favoritesResponseType = new SecondaryAccountsToken().type;
            accountsRequest = (ArrayList<Account2>) jsonMapper.fromJson(response, favoritesResponseType);
            favoriteAccounts = accountsRequest;
        }

        return favoriteAccounts;
    }


    /**
     * Same flow under its own key. Parses with TertiaryAccountsToken's type, as
     * loadFavoritesLegacy does.
     */
    public static ArrayList<Account2> loadRecentItems(Context context) {
        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<Account2> favoriteAccounts;
        Gson jsonMapper = new Gson();
        String response;
        ArrayList<Account2> accountsRequest;
        Type favoritesResponseType;

        response = pm.getString("76giCz7BbNSHXPApkx9bMBpdYQ2VAei7", "");
        if (response.equalsIgnoreCase("")) {
            favoriteAccounts = new ArrayList<Account2>();


        } else {

            response = Validator.decrypt(ApiKeys.getKey(), response);
            favoritesResponseType = new TertiaryAccountsToken().type;
            accountsRequest = (ArrayList<Account2>) jsonMapper.fromJson(response, favoritesResponseType);
            favoriteAccounts = accountsRequest;
        }

        return favoriteAccounts;
    }

    /**
     * Same flow under its own key, parsed with PrimaryAccountsToken's type.
     */
    public static ArrayList<Account2> loadFavorites(Context context) {
        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<Account2> favoriteAccounts;
        Gson jsonMapper = new Gson();
        String response ;
        ArrayList<Account2> accountsRequest;
        Type favoritesResponseType;
        response = pm.getString("HXPApkx9bMBpdY4qkJ9quGkd7qg", "");
        if (response.equalsIgnoreCase("")) {
            favoriteAccounts = new ArrayList<Account2>();

        } else {

            response = Validator.decrypt(ApiKeys.getKey(), response);
            favoritesResponseType = new PrimaryAccountsToken().type;
            accountsRequest = (ArrayList<Account2>) jsonMapper.fromJson(response, favoritesResponseType);
            favoriteAccounts = accountsRequest;
        }

        return favoriteAccounts;
    }
    /**
     * Loads a drawable resource as a center-cropped bitmap and shows it as a circle. Any exception
     * is swallowed, leaving imageView unchanged.
     */
    public static void loadCircularImage(Context context,
                                         final ImageView imageView, int imageId) {
        try {
            ((RequestBuilder) Glide.with(context)
                    .asBitmap()
                    .load(imageId)
                    .centerCrop())
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        public final void setResource(Bitmap resource) {
                            final Resources resources = context.getResources();
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, resource);
                            // make the drawable circular: corner radius is half the shorter bitmap side
                            circularBitmapDrawable.setCircular(true);

                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });

        } catch (Exception ignored) {
            //do nothing
        }
    }

    /**
     * Returns the most accurate cached fix across enabled providers, or null when none has one.
     * Updates are requested so the providers are active, then removed before returning. Needs
     * location permission and a calling thread with a Looper.
     */
    public static Location getLastKnownLocation(Context context) {
        LocationManager  locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        LocationListener locationListener = new EmptyLocationListener();
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {

            Location l = locationManager.getLastKnownLocation(provider);

            if (l == null) {
                continue;
            }
            // A smaller accuracy value is a tighter radius, so lower wins.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        locationManager.removeUpdates(locationListener);
        return bestLocation;
    }

    /**
     * Hours 0–11 are morning, 12–16 afternoon, 17–20 evening and 21–23 night, in the device's
     * default time zone.
     */
    public static String getGreeting() {

        //get the current date
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String greeting;
        //pick the greeting for the hour
        if (hour >= 12 && hour < 17) {
            greeting = "Good Afternoon!";
        } else if (hour >= 17 && hour < 21) {
            greeting = "Good Evening!";
        } else if (hour >= 21 && hour < 24) {
            greeting = "Good Night!";
        } else {
            greeting = "Good Morning!";
        }
        return greeting;
    }

    /**
     * Keeps the first 4 characters, masks positions 4 up to start, and keeps the rest. For
     * example, ("1234567890", 8) gives "1234****90". start is clamped to the length. A clamped
     * start below 4 throws, and exactly 4 returns the text unchanged.
     */
    public static String maskString(String strText, int start) throws Exception
    {

        if (strText == null || strText.equals(""))
        {
            return "";
        }
        int endIndex = start;

        if (endIndex > strText.length()) { endIndex = strText.length(); }

        if (4> endIndex)
        {
            throw new Exception("End index cannot be greater than start index");
        }

        // In the example, 8 - 4 = 4 asterisks, followed by substring(8) = "90".
        int maskLength = endIndex - 4;

        if (maskLength == 0)
        {
            return strText;
        }

        // Create a new StringBuilder object, then append the masked characters.
        StringBuilder sbMaskString = new StringBuilder(maskLength);

        for (int i = 0; i < maskLength; i++)
        {
            sbMaskString.append('*');
        }

        // Mask the string.
        return (strText.substring(0, 4) + sbMaskString.toString() + strText.substring(4 + maskLength));

    }
}
