/*
 * Runs the dashboard screen shown after login. onCreate secures the window, sets up the toolbar
 * and drawer, and passes any JSON in the "data" extra to loadUserProfile. loadUserProfile stores
 * profile fields through SessionUtils and default preferences, and it fills the shared account
 * lists, saving each one Gson-serialized and passed through Validator.encode. onCreate then reads
 * the saved session values into the drawer header, wires the menu entries to listeners, and
 * selects the home tab. The bottom bar, through navigationListener and handleNavigationItem, swaps
 * tagged HomeFragment and FavoritesFragment instances into R.id.container, and onBackPressed
 * decides between closing the drawer, popping a fragment and a two-press logout.
 */
package com.ixranor.kps.ui.activities;

import app.util.HomeUtils;
import app.util.ProfileImageUtil;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.handlers.FragmentCallbacks;
import app.handlers.MainActionClickListener;
import app.handlers.MainMenuClickListener;
import app.handlers.MainNavClickListener;
import app.handlers.ClearFlagRunnable;

import com.google.gson.Gson;

import app.fragments.HomeFragment;
import app.fragments.FavoritesFragment;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.ApiKeys;

import app.models.Account2;
import app.util.ScreenHelpers;

import androidx.appcompat.app.ActionBarDrawerToggle;

import session.SessionUtils;

import crypto.Validator;

public class MainActivity extends IdleTimeoutActivity {

    public static final int NO_FLAGS = 0;

    /**
     * Public so the handler classes and the static handleNavigationItem can reach the views;
     * handleNavigationItem reads bottomNavigation to swap icons.
     */
    public DrawerLayout drawerLayout;
    public BottomNavigationView bottomNavigation;
    /**
     * Set by the first back press in onBackPressed when one back-stack entry remains. Nothing in
     * this class clears it; a ClearFlagRunnable is posted 2000 ms after it is set.
     */
    public boolean backPressedOnce = false;

    /**
     * Read from SessionUtils in onCreate after loadUserProfile has run, so they reflect freshly
     * saved data when a "data" extra was supplied.
     */
    public String userName, profileImageName, phoneNumber;
    public CircleImageView profileImage;

    {
        // Created eagerly; the instance itself is not kept
        new HomeFragment();
    }

    /**
     * These lists are only ever appended to here, never cleared, so a second loadUserProfile call
     * on the same instance adds its accounts again and the encoded preferences then hold both
     * sets.
     */
    public ArrayList<Account2> mainAccounts = new ArrayList<>();
    public ArrayList<Account2> allAccounts = new ArrayList<>();;
    public ArrayList<Account2> debitAccounts = new ArrayList<>();;
    public ArrayList<Account2> creditAccounts = new ArrayList<>();
    /**
     * Raw "linkedaccounts" array from the last successful loadUserProfile; null until then, or if
     * an earlier key in that method was missing.
     */
    public JSONArray linkedAccounts;


    /**
     * Replaces the content of R.id.drawer_layout rather than R.id.container and gives no tag, so
     * findFragmentByTag never finds these fragments; the back-stack entry lets back pop them.
     */
    public void showFragment(Fragment fragment) {
        androidx.fragment.app.FragmentTransaction fragmentTransaction = ScreenHelpers.beginAnimated(getSupportFragmentManager(),
                R.anim.slide_right_in, R.anim.slide_out,
                R.anim.slide_in, R.anim.slide_out
        );
        fragmentTransaction.replace(R.id.drawer_layout, fragment, null);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * The tags passed here must match the strings given to findFragmentByTag, namely "home" and "favorite", in
     * handleNavigationItem and onBackPressed.
     */
    public void showTaggedFragment(Fragment fragment, String fragmentTag) {
        // Uses the same slide-in and slide-out pair for both push and pop animations, unlike
        // showFragment.
        androidx.fragment.app.FragmentTransaction fragmentTransaction = ScreenHelpers.beginAnimated(getSupportFragmentManager(),
                R.anim.slide_in, R.anim.slide_out,
                R.anim.slide_in, R.anim.slide_out
        );
        fragmentTransaction.replace(R.id.container, fragment, fragmentTag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Every getString, getJSONArray and getJSONObject here throws JSONException on a missing key,
     * and the single catch at the end then skips all remaining steps. If "FOSA_ACCOUNT" is absent,
     * for example, the debit and credit accounts are already saved but mainAccounts and the
     * all-accounts preference are not.
     */
    public void loadUserProfile(JSONObject json) {
        try {
            // ── Personal details ──────────────────────────────────────────────
            String firstName = json.getString("firstname");
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().putString("pref_first_name", firstName).apply();

            String regName = json.getString("firstname");
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().putString("pref_reg_name", regName).apply();

            // The key comes from ApiKeys, and the value is stored through SessionUtils rather than
            // directly in preferences.
            String idNumber = json.getString(ApiKeys.ID_NUMBER);
            SessionUtils.saveIdNumber(this, idNumber);

            String username = json.getString("username");
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().putString("PWuBPQT6W4qkJ9quGkd7qgrUSJehSHsLrmfxny", username).apply();

            // The whole response is kept as one string before the SessionUtils refresh calls run.
            SessionUtils.saveUserData(this, json.toString());
            SessionUtils.refreshHome(this);
            SessionUtils.refreshSession(this);
            SessionUtils.refreshUserData(this);

            // ── Accounts ──────────────────────────────────────────────────────
            saveDebitAccounts(json.getJSONArray("linkedaccounts"));
            saveCreditAccounts(json.getJSONArray("linkedaccounts"));
            linkedAccounts = json.getJSONArray("linkedaccounts");

            String fosaAccount = json.getString("FOSA_ACCOUNT");
            String maskedFosaAccount = null;
            // If masking throws, maskedFosaAccount stays null and string concatenation yields
            // "FOSA ACCOUNT -null - KES".
            try {
                maskedFosaAccount = HomeUtils.maskString(fosaAccount, 8);
            }catch(Exception e){

            }
            String fosaAccountName = "FOSA ACCOUNT -" + maskedFosaAccount + " - KES";
            mainAccounts.add(new Account2(fosaAccountName, fosaAccount, "KES", null, null));

            // ── persist main/all accounts ─────────────────────────────────────
            SessionUtils.saveMainAccounts(this, mainAccounts);
            // With an empty array saveAccounts is not called, so the all-accounts preference keeps
            // whatever value was stored earlier.
            if (linkedAccounts.length() > 0) {
                saveAccounts(linkedAccounts);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered on bottomNavigation in onCreate; its constructor arguments are this activity and
     * 4.
     */
    public FragmentCallbacks navigationListener = new FragmentCallbacks(this, 4);

    /**
     * Static, so it acts on the activity passed in. Home pops the favorites screen through
     * superOnBackPressed when that screen is visible, which skips the two-press logout. Otherwise
     * it adds a HomeFragment only when the back stack is empty. In either case it then makes the
     * home icon active and the favourites icon inactive.
     */
    public static void handleNavigationItem(MainActivity activity, MenuItem item) {
        Fragment fr;
        switch (item.getItemId()) {
            case R.id.nav_home:
                fr = (FavoritesFragment) activity.getSupportFragmentManager().findFragmentByTag("favorite");
                if (fr != null && fr.isVisible()) {
                    activity.superOnBackPressed();
                } else if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    activity.showTaggedFragment(new HomeFragment(), "home");
                }
                item.setIcon(R.drawable.ic_home_active);
                activity.bottomNavigation.getMenu().findItem(R.id.nav_favourites)
                        .setIcon(R.drawable.favourites_icon);
                break;
            case R.id.nav_favourites:
                // Each selection replaces the container with a new FavoritesFragment and adds a
                // back-stack entry, so repeated taps stack entries.
                activity.showTaggedFragment(new FavoritesFragment(), "favorite");
                item.setIcon(R.drawable.ic_tab_favorite);
                activity.bottomNavigation.getMenu().findItem(R.id.nav_home)
                        .setIcon(R.drawable.home_icon);
                break;
        }
    }

    /**
     * Builds allAccounts from every linked entry; the image and description try a capitalized key,
     * then a lower-case key, and fall back to null. A missing account number, currency or
     * accountType ends the loop, but the write below is outside the try, so the entries added so
     * far are still saved.
     */
    public void saveAccounts(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String accNumber = jsonObject.getString(ApiKeys.ACCOUNT_NUMBER);
                String cUrrency = jsonObject.getString("currency");
                String cAccType = jsonObject.getString("accountType");
                String cAccImg;
                try {
                    cAccImg = jsonObject.getString("AccountImage").trim();
                } catch (JSONException e) {
                    e.printStackTrace();
                    e.getLocalizedMessage();
                    try {
                        cAccImg = jsonObject.getString("accountImage").trim();
                    } catch (JSONException ex) {
                        e.printStackTrace();
                        cAccImg = null;
                    }
                }
                String cAccDescription;
                try {
                    cAccDescription = jsonObject.getString("AccountDescription").trim();
                } catch (JSONException e) {
                    e.printStackTrace();
                    e.getLocalizedMessage();
                    try {
                        cAccDescription = jsonObject.getString("accountDescription").trim();
                    } catch (JSONException ex) {
                        e.printStackTrace();
                        cAccDescription = null;
                    }
                }

                String cAccrepNumber = null;
                try {
                    cAccrepNumber =  HomeUtils.maskString(accNumber, 8);
                }catch(Exception e){

                }

                // Example: accountType "Savings" with currency "KES" gives "Savings-" + masked
                // number + "-KES", or "Savings-null-KES" if masking threw.
                String showName = cAccType + "-" + cAccrepNumber + "-" + cUrrency;
                Account2 accounts = new Account2(showName, accNumber, cUrrency, cAccImg, cAccDescription);
                allAccounts.add(accounts);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Gson jsonMapper = new Gson();
        String value;
        // An empty list is stored as "" instead of an encoded "[]".
        if (allAccounts.isEmpty()) {
            value = "";
        } else {
            value = Validator.encode(jsonMapper.toJson(allAccounts));
        }
        preferences.edit().putString("HXPApkx9bMBpdY4qkJ9quGkd7qg", value).apply();
    }

    /**
     * Clears the debit preference first, then keeps only entries whose allowsDR is 1. getInt
     * throws when that key is missing or not numeric, which ends the loop and leaves the value
     * written after the last match.
     */
    public void saveDebitAccounts(JSONArray jsonArray) {
        try {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("BPQT6W4qkJ9quGkd7qgrSHsLr", "").apply();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                jsonArray.getJSONObject(i).toString();

                // Any value other than 1, such as 0, skips the entry without touching the stored
                // list.
                if (jsonObject.getInt("allowsDR") == 1) {
                    String accNumber = jsonObject.getString(ApiKeys.ACCOUNT_NUMBER);
                    String cUrrency = jsonObject.getString("currency");
                    String cAccType = jsonObject.getString("accountType");

                    String cAccrepNumber = null;

                    try {
                        cAccrepNumber =  HomeUtils.maskString(accNumber, 8);
                    }catch(Exception e){

                    }


                    String showName = cAccType + "-" + cAccrepNumber + "-" + cUrrency;
                    Account2 accounts = new Account2(showName, accNumber, cUrrency, null, null);
                    debitAccounts.add(accounts);

                    // The preference is rewritten after every match, so it always holds the debit
                    // accounts found so far. If nothing matches, the empty value stored before the loop stays.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    Gson jsonMapper = new Gson();
                    String value;
                    if (debitAccounts.isEmpty()) {
                        value = "";
                    } else {
                        // The list is serialized in full on each match, so with three debit
                        // accounts it is encoded and written three times, each time growing.
                        value = Validator.encode(jsonMapper.toJson(debitAccounts));
                    }
                    preferences.edit().putString("BPQT6W4qkJ9quGkd7qgrSHsLr", value).apply();

                    debitAccounts.toString();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors saveDebitAccounts, but selects on allowsCR and writes to its own preference key,
     * which it blanks first.
     */
    public void saveCreditAccounts(JSONArray jsonArray) {
        try {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pkx9bMBpdY9quGkd7qgrSHsLr", "").apply();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                jsonArray.getJSONObject(i).toString();

                // Only 1 selects the entry; getInt throws if the key is missing or not numeric,
                // and the catch below then ends the loop.
                if (jsonObject.getInt("allowsCR") == 1) {
                    String accNumber = jsonObject.getString(ApiKeys.ACCOUNT_NUMBER);
                    String cUrrency = jsonObject.getString("currency");
                    String cAccType = jsonObject.getString("accountType");

                    String cAccrepNumber = null;
                    try {
                        cAccrepNumber =  HomeUtils.maskString(accNumber, 8);
                    }catch(Exception e){

                    }


                    String showName = cAccType + "-" + cAccrepNumber + "-" + cUrrency;
                    Account2 accounts = new Account2(showName, accNumber, cUrrency, null, null);
                    creditAccounts.add(accounts);

                    // Rewritten after each match. If no entry matches, the empty value stored
                    // before the loop stays.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    Gson jsonMapper = new Gson();
                    String value;
                    if (creditAccounts.isEmpty()) {
                        value = "";
                    } else {
                        value = Validator.encode(jsonMapper.toJson(creditAccounts));
                    }
                    preferences.edit().putString("pkx9bMBpdY9quGkd7qgrSHsLr", value).apply();

                    creditAccounts.toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // While the drawer is open, back only closes it, and no fragment or logout handling
        // runs.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else {
            // The result is not used in the branches below.
            HomeFragment homeFr = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
            // When the back stack holds one entry, back never pops. The first press only arms backPressedOnce
            // and shows a toast, and the second press, while the flag is still set, leaves for
            // WelcomeActivity.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                if (backPressedOnce) {
                    Intent a = new Intent(MainActivity.this, WelcomeActivity.class);
                    startActivity(a);
                    // finishAffinity also finishes the activities below this one in the task, so
                    // back from WelcomeActivity does not return to the dashboard.
                    finishAffinity();
                    finish();
                } else {
                    backPressedOnce = true;
                    // The toast text calls the second press a logout, although the code only
                    // starts WelcomeActivity and finishes this task.
                    Toast toast = Toast.makeText(this, "Please click BACK again to Logout", Toast.LENGTH_SHORT);
                    // Text toasts have no view of their own from target SDK 30 on.
                    if (toast.getView() != null) {
                        toast.getView().setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                    toast.show();
                    // A Handler built with no arguments posts to the looper of the thread that
                    // creates it, here the main thread.
                    new Handler().postDelayed(new ClearFlagRunnable(this), 2000);
                }
            } else {
                // Pops the top fragment. When exactly one entry remains afterwards, home is
                // selected again so the bottom bar matches the screen that is showing.
                super.onBackPressed();
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    bottomNavigation.setSelectedItemId(R.id.nav_home);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and keeps the window content off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_main);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("DASHBOARD");
        // Marks the session active before any profile data is loaded.
        SessionUtils.setSessionActive(MainActivity.this, true);

        Bundle intent = getIntent().getExtras();
        // The extra must be a JSON object string. A parse failure is only logged, and the screen
        // then shows values already held in the session.
        if (intent != null && intent.containsKey("data")) {
            try {
                JSONObject data = new JSONObject(intent.getString("data"));
                loadUserProfile(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        userName = SessionUtils.getUserName(this);
        profileImageName = SessionUtils.getProfileImageName(this);
        phoneNumber = SessionUtils.getPhoneNumber(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer; addDrawerListener and
        // syncState below make the icon track the drawer's state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // Register the toggle as a drawer listener
        DrawerLayout layout = drawerLayout;
        layout.addDrawerListener(toggle);

        // Sync the drawer indicator with the current drawer state
        toggle.syncState();

        TextView usernameTextView = findViewById(R.id.nav_username_TextView);
        usernameTextView.setText(userName);

        TextView phoneTextView = findViewById(R.id.nav_phonenumber_TextView);
        phoneTextView.setText(phoneNumber);

        profileImage = findViewById(R.id.header_profile_imageView);
        // The integer tells the listener which drawer entry fired; MainNavClickListener,
        // MainActionClickListener and MainMenuClickListener each get indices 0 to 2 below.
        profileImage.setOnClickListener(new MainNavClickListener(this, 0));

        TextView Name = findViewById(R.id.customer_name_TextView);

        Button logout_Button = findViewById(R.id.btn_logout);
        logout_Button.setOnClickListener(new MainActionClickListener(this, 0));

        TextView Next_of_kin = findViewById(R.id.nok);
        Next_of_kin.setOnClickListener(new MainMenuClickListener(this, 0));

        TextView updateInfo = findViewById(R.id.app_info);
        updateInfo.setOnClickListener(new MainNavClickListener(this, 1));

        TextView changePinTextView = findViewById(R.id.change_pin);
        changePinTextView.setOnClickListener(new MainActionClickListener(this, 1));

        TextView masterDataTextView = findViewById(R.id.master_data);
        masterDataTextView.setOnClickListener(new MainMenuClickListener(this, 1));

        TextView securityTipsTextView = findViewById(R.id.security_tips);
        securityTipsTextView.setOnClickListener(new MainNavClickListener(this, 2));

        TextView tellAFriendTextView = findViewById(R.id.tell_friend);
        tellAFriendTextView.setOnClickListener(new MainActionClickListener(this, 2));

        TextView updateBeneficiaryTextView = findViewById(R.id.update_beneficiary);
        updateBeneficiaryTextView.setOnClickListener(new MainMenuClickListener(this, 2));

        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setItemIconTintList(null);
        // Registered before setSelectedItemId so the initial home selection is delivered to
        // navigationListener.
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        bottomNavigation.setSelectedItemId(R.id.nav_home);

        // These refresh calls run again here even when loadUserProfile already made them.
        SessionUtils.refreshSession(MainActivity.this);
        SessionUtils.refreshHome(this);

        // BitmapFactory.decodeFile returns null for a file it cannot decode, and
        // setImageBitmap(null) then leaves the view with no image.
        if (ProfileImageUtil.hasProfileImage(this, profileImageName)) {
            File file = ProfileImageUtil.getProfileFile(this, "/" + profileImageName + ".png");
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            profileImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defers to the superclass only; the drawer toggle is not consulted here.
        return super.onOptionsItemSelected(item);
    }

    // Runs the inherited back handling, bypassing this class's override
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
