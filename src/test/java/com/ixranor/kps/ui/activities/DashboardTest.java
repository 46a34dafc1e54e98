/*
 * Builds MainActivity from a login reply and checks what the dashboard does with it. That covers
 * the lists it stores for other screens, the screens its home tiles, drawer items and bottom
 * navigation open, the balance card, logout on a double back press, the idle timer, and the
 * session check on return to the foreground. loginData and account build the reply JSON, dashboard
 * starts the activity with that JSON as the data extra, and next pops the latest started Intent.
 * stopIdleTimer cancels the static idle timer after each test, so a timer one test started cannot
 * fire during the next.
 */
package com.ixranor.kps.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.ixranor.kps.R;
import com.ixranor.kps.ServerReplies;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import app.fragments.AppInfoFragment;
import app.fragments.BalanceFragment;
import app.fragments.FavoritesFragment;
import app.fragments.HomeFragment;
import app.fragments.SecurityFaqsFragment;
import app.fragments.TermsFragment;
import app.ui.fragments.BeneficiaryListFragment;
import app.ui.fragments.NextOfKinListFragment;
import app.util.HomeUtils;
import app.util.IdleTimeoutManager;
import session.SessionUtils;

/** The dashboard (MainActivity, HomeFragment, BalanceFragment), its drawer and the session guard. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    final Context context = RuntimeEnvironment.getApplication();

    /** The login reply's data for the seeded customer, as LoginActivity hands it to MainActivity. */
    static String loginData() throws Exception {
        // Three accounts: wallet and savings allow both debit and credit, while shares allows
        // credit only; the stored lists checked below depend on these flags.
        JSONArray accounts = new JSONArray()
                .put(account("00712345678", "WALLET", 1, 1))
                .put(account("0102003001", "SAVINGS", 1, 1))
                .put(account("0102003002", "SHARES", 0, 1));
        return new JSONObject().put("firstname", "Jane").put("lastname", "Wanjiru")
                .put("username", "254712345678").put("idNumber", "12345678")
                .put("email", "jane.wanjiru@example.com").put("dob", "1990-01-15")
                .put("FOSA_ACCOUNT", "0102003001").put("linkedaccounts", accounts).toString();
    }

    /**
     * dr and cr go in as allowsDR and allowsCR, 1 or 0.
     */
    static JSONObject account(String number, String type, int dr, int cr) throws Exception {
        return new JSONObject().put("accountNumber", number).put("currency", "KES").put("accountType", type)
                .put("accountDescription", type).put("allowsDR", dr).put("allowsCR", cr);
    }

    static ActivityController<MainActivity> dashboard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("data", loginData());
        // setup takes the activity through create, start and resume, so its fragments exist when
        // the tests read them.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @After
    public void stopIdleTimer() {
        IdleTimeoutManager.cancelIdleTimeout();
    }

    @Test
    public void loginDataIsStoredForTheScreensAndHomeIsShown() throws Exception {
        MainActivity main = dashboard().get();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("home"));
        assertEquals("Hello 254712345678", main.getSupportActionBar().getTitle().toString());
        View header = (View) main.profileImage.getParent();
        assertEquals("Jane", ((TextView) header.findViewById(R.id.nav_username_TextView)).getText().toString());
        assertEquals("254712345678", ((TextView) header.findViewById(R.id.nav_phonenumber_TextView)).getText().toString());
        // the lists the other screens' spinners read, under the keys MainActivity writes
        assertEquals(3, HomeUtils.loadFavorites(context).size());
        // The second entry shows the type, the number masked to its first four and last two
        // digits, and the currency, so 0102003001 becomes 0102****01.
        assertEquals("SAVINGS-0102****01-KES", HomeUtils.loadFavorites(context).get(1).toString());
        // getAccounts holds two entries, the number of accounts with allowsDR 1, while
        // loadFavoritesAlt holds all three. The first recent item is the FOSA_ACCOUNT number.
        assertEquals(2, HomeUtils.getAccounts(context).size());
        assertEquals(3, HomeUtils.loadFavoritesAlt(context).size());
        assertEquals("0102003001", HomeUtils.loadRecentItems(context).get(0).accountNumber);
    }

    @Test
    public void aLaterLoginWithNoDebitOrCreditAccountLeavesNoneStored() throws Exception {
        // The first dashboard stores the three-account lists. A second profile, loaded into an
        // activity that was never set up, must replace those lists rather than add to them.
        dashboard();
        JSONObject user = new JSONObject(loginData())
                .put("linkedaccounts", new JSONArray().put(account("0102003002", "SHARES", 0, 0)));
        // get() without setup returns an activity that was never created, so only loadUserProfile
        // runs.
        Robolectric.buildActivity(MainActivity.class).get().loadUserProfile(user);
        assertTrue(HomeUtils.getAccounts(context).isEmpty());
        assertTrue(HomeUtils.loadFavoritesAlt(context).isEmpty());
    }

    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        MainActivity main = dashboard().get();
        // Pairs of a tile id and the activity class its click must start.
        Object[][] tiles = {
                {R.id.icash_menu, ViewBalancesActivity.class}, {R.id.ivBuyAirtime, AirtimeTopUpActivity.class},
                {R.id.ivTransferFunds, FundsTransferActivity.class}, {R.id.ivMobileMoney, MobileMoneyActivity.class},
                {R.id.ivPayBills, BillsActivity.class}, {R.id.ivSavings, SavingsActivity.class},
                {R.id.ivLoans, LoansActivity.class}, {R.id.ivCustomerRequests, CustomerRequests.class},
                {R.id.ivStatements, StatementsActivity.class}};
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), next(main).getComponent().getClassName());
        }
        // The shares tile starts nothing; it shows the static progressDialog with a message
        // instead.
        main.findViewById(R.id.ivShares).performClick();
        assertEquals("Coming Soon!", HomeFragment.progressDialog.contentText);
        assertTrue(HomeFragment.progressDialog.isShowing());

        // the tab buttons pick the page and the link under the pager
        main.findViewById(R.id.btn_analysis).performClick();
        // Analysis was picked last, so the link must open MoreAnalysisActivity; after the
        // dashboard button it must open RecentActivity.
        main.findViewById(R.id.btn_more_details).performClick();
        assertEquals(MoreAnalysisActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.btn_dashboard).performClick();
        main.findViewById(R.id.btn_more_details).performClick();
        assertEquals(RecentActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void bottomNavigationSwitchesBetweenHomeAndFavourites() throws Exception {
        MainActivity main = dashboard().get();
        main.bottomNavigation.setSelectedItemId(R.id.nav_favourites);
        // Fragment transactions are committed asynchronously, so the looper is idled before the
        // fragments are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("favorite") instanceof FavoritesFragment);
        main.bottomNavigation.setSelectedItemId(R.id.nav_home);
        shadowOf(Looper.getMainLooper()).idle();
        // Going home removes the favourites fragment rather than hiding it, and the home fragment
        // is visible again.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("favorite"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
    }

    @Test
    public void balanceInquiryShowsTheServersBalanceAndTheCardFlips() throws Exception {
        MainActivity main = dashboard().get();
        BalanceFragment balance = null;
        // BalanceFragment sits in the home fragment's child fragment manager, so it is found there
        // rather than in the activity's.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager().getFragments()) {
            if (f instanceof BalanceFragment) {
                balance = (BalanceFragment) f;
            }
        }
        View card = balance.getView();
        ViewFlipper flipper = card.findViewById(R.id.flipper1);
        card.findViewById(R.id.btn_show_balance).performClick();
        // Show balance flips to child 1; pressing it again returns to child 0.
        assertEquals(1, flipper.getDisplayedChild());

        Spinner spinner = card.findViewById(R.id.spinner_account_balance);
        assertEquals("-- Select Account --", spinner.getItemAtPosition(0).toString());
        // The expected balance is read from the server data through TransferTest.balance before
        // selecting, so the check follows that data.
        double wallet = app.transfer.TransferTest.balance("00712345678");
        // Position 0 holds the placeholder, so position 1 is the first account, the wallet.
        spinner.setSelection(1);
        TextView text = card.findViewById(R.id.loading_balance_TextView);
        ServerReplies.await(() -> text.getText().length() > 0);
        // Formats in the US locale with grouping and two decimals, so 12345.5 would read KES
        // 12,345.50.
        assertEquals(String.format(java.util.Locale.US, "KES %,.2f", wallet), text.getText().toString());

        card.findViewById(R.id.btn_show_balance).performClick();
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void drawerItemsOpenWhatTheyName() throws Exception {
        MainActivity main = dashboard().get();
        main.findViewById(R.id.header_profile_imageView).performClick();
        assertEquals(UserProfileActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.master_data).performClick();
        assertEquals(UserProfileActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.change_pin).performClick();
        assertEquals(ChangePinActivity.class.getName(), next(main).getComponent().getClassName());

        Object[][] pages = {{R.id.app_info, AppInfoFragment.class}, {R.id.security_tips, SecurityFaqsFragment.class},
                {R.id.nok, NextOfKinListFragment.class}, {R.id.update_beneficiary, BeneficiaryListFragment.class}};
        for (Object[] page : pages) {
            main.findViewById((Integer) page[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Drawer pages go into the drawer_layout container, so the fragment found there must
            // be of the clicked item's class.
            assertEquals(page[1], main.getSupportFragmentManager().findFragmentById(R.id.drawer_layout).getClass());
        }

        main.findViewById(R.id.tell_friend).performClick();
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share Intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("KPS Mobile", share.getStringExtra(Intent.EXTRA_SUBJECT));

        main.findViewById(R.id.btn_logout).performClick();
        assertEquals(WelcomeActivity.class.getName(), next(main).getComponent().getClassName());
        // Logout also finishes the dashboard.
        assertTrue(main.isFinishing());
    }

    @Test
    public void appInfoAndSecurityPages() throws Exception {
        MainActivity main = dashboard().get();
        main.findViewById(R.id.app_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.app_info_rate).performClick();
        // Rate opens the store URL for this package.
        assertEquals("market://details?id=com.ixranor.kps", next(main).getDataString());
        main.findViewById(R.id.app_info_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(main).getAction());
        main.findViewById(R.id.app_info_terms).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TermsFragment);
        // Popping the terms fragment brings back the app info page, so its close button can be
        // found.
        main.getSupportFragmentManager().popBackStackImmediate();
        main.findViewById(R.id.app_info_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Close removes the app info page, leaving the container empty.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.drawer_layout));

        main.findViewById(R.id.security_tips).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tips = main.findViewById(R.id.cl_security_tips), faqs = main.findViewById(R.id.cl_FAQS);
        main.findViewById(R.id.expand_collapse).performClick();
        main.findViewById(R.id.expand_collapse2).performClick();
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(View.VISIBLE, faqs.getVisibility());
        main.findViewById(R.id.expand_collapse).performClick();
        // A second tap collapses the tips section to INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, tips.getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLogsOut() throws Exception {
        MainActivity main = dashboard().get();
        // The first press only shows the toast and starts nothing.
        main.onBackPressed();
        assertEquals("Please click BACK again to Logout", ShadowToast.getTextOfLatestToast());
        assertNull(next(main));
        // after two seconds the first press no longer counts
        ShadowLooper.idleMainLooper(2001, java.util.concurrent.TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertNull(next(main));
        // The second of two presses within two seconds logs out to the welcome screen.
        main.onBackPressed();
        assertEquals(WelcomeActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void idleTimerStartsWithTheScreenAndRestartsOnEachTouch() throws Exception {
        // the timer's task calls logout() (IdleTimeoutActivityTest covers logout itself)
        MainActivity main = dashboard().get();
        // idleTimer is a static field that each restart replaces, so comparing references shows a
        // new Timer was made.
        java.util.Timer started = IdleTimeoutManager.idleTimer;
        assertNotNull(started);
        main.onUserInteraction();
        assertNotNull(IdleTimeoutManager.idleTimer);
        assertFalse(started == IdleTimeoutManager.idleTimer);
    }

    @Test
    public void comingBackWithoutALiveSessionGoesToWelcome() {
        // the process-start handler (ProcessLifecycleOwner ON_START): a live session stays
        SessionUtils.setSessionActive(context, true);
        UserProfileActivity screen = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // Pops any Intent started during setup, so the later checks see only what
        // onMoveToForeground starts.
        next(screen);
        screen.onMoveToForeground();
        // With the session active, coming back to the foreground starts nothing.
        assertNull(next(screen));
        SessionUtils.setSessionActive(context, false);
        // With the session inactive, the same call sends the user to the welcome screen.
        screen.onMoveToForeground();
        assertEquals(WelcomeActivity.class.getName(), next(screen).getComponent().getClassName());
    }
}
