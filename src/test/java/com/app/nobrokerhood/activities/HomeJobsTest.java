/*
 * Robolectric tests of the home screen, reached through DoorSplashScreen the way the launcher
 * reaches it. home() signs a user in, marks them verified and takes the screen the splash starts;
 * clickText() finds a visible TextView with exactly the given text and clicks its nearest
 * clickable ancestor; next() reports which screen a click started. The newer home grid is switched
 * on through a remote configuration default, which the @After method clears so later tests see the
 * default grid.
 */
package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.nobrokerhood.Screens;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.PrefsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its tiles, tabs, More menu, explore, society switch and log out. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** Signs in the user as the sign-in leaves it and reaches home from the launcher. */
    public static HomeActivity home(String userId) throws Exception {
        Screens.signIn(userId);
        // The verified flag is set before the splash runs, so tiles open their screens instead of
        // the verification alert.
        PrefsManager.getInstance().putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "userVerifiedPref", true);
        // The splash is started first, and the home it starts is what the test gets.
        return (HomeActivity) Screens.startNext(Screens.start(DoorSplashScreen.class, null));
    }

    /** Clicks the nearest clickable view holding the text. */
    public static void clickText(Activity activity, String text) {
        // Searches the whole window, from the decor view down.
        clickText(activity, activity.getWindow().getDecorView(), text);
    }

    /**
     * Fails with the screen's text when the label is absent, so the message shows what is on
     * screen.
     */
    public static void clickText(Activity activity, View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no text " + text + " in\n" + Screens.screenText(activity));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        Screens.click(v);
    }

    /**
     * Depth-first search in child order that skips GONE subtrees but still searches INVISIBLE
     * ones; contentEquals requires the whole text to match, so "Home" does not match "Home
     * services near you".
     */
    static View find(View v, String text) {
        if (v.getVisibility() == View.GONE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Without a started intent, String.valueOf gives "null", which the unverified test checks;
        // an intent without a component gives its own string form.
        return i == null || i.getComponent() == null ? String.valueOf(i) : i.getComponent().getShortClassName();
    }

    @Test
    public void homeShowsFlatTilesAndTabs() throws Exception {
        HomeActivity home = home("usr1");
        String text = Screens.screenText(home);
        // Society name, flat, tiles and bottom tabs the seed gives usr1.
        for (String t : new String[]{"Green Meadows", "A-101", "Visitors", "Invite guest", "Notices", "Home", "Community", "More"}) {
            assertTrue(t, text.contains(t));
        }
        clickText(home, "Profile");
        assertTrue(Screens.screenText(home).contains("Asha Rao"));
        clickText(home, "Community");
        assertTrue(Screens.screenText(home).contains("FORUM"));
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        HomeActivity home = home("usr1");
        // Each pair is a tile label and the short class name of the screen it must start.
        String[][] tiles = {{"Visitors", ".activities.VisitorsActivity"}, {"Invite guest", ".activities.InviteGuestActivity"},
                {"Notify gate", ".activities.NotifyGateActivity"}, {"Payments", ".maintenance.ui.MaintenanceActivity"},
                {"Helpdesk", ".activities.NewComplaintsActivity"}, {"Notices", ".newnobrokerhood.noticeboard.NoticeBoardActivity"}};
        for (String[] t : tiles) {
            clickText(home, t[0]);
            // The label is the assertion message, so a failure names the tile that went wrong.
            assertEquals(t[0], t[1], next(home));
        }
    }

    @Test
    public void unverifiedUserGetsAlertInsteadOfScreen() throws Exception {
        HomeActivity home = home("usr1");
        // The flag is cleared after home is built, so only the tap on a tile is checked.
        PrefsManager.getInstance().putBoolean(home, "userVerifiedPref", false);
        clickText(home, "Visitors");
        // No screen may start; an alert carrying "Verification pending" shows instead.
        assertEquals("null", next(home));
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(alert.getWindow().getDecorView()).contains("Verification pending"));
    }

    @Test
    public void drawerOpensHelpAndSupport() throws Exception {
        HomeActivity home = home("usr1");
        Screens.click(Screens.view(home, "drawer_button"));
        androidx.recyclerview.widget.RecyclerView d = Screens.view(home, "drawer_recycler");
        // the drawer slides in as frames are drawn; its rows are there to tap
        View drawer = Screens.view(home, "drawer_recycler");
        // The search is limited to the drawer's list, so labels elsewhere on home cannot match.
        clickText(home, drawer, "My society");
        clickText(home, drawer, "Help & support");
        assertEquals(".activities.SupportActivity", next(home));
    }

    @Test
    public void drawerAdapterListsTheConfiguredRows() throws Exception {
        HomeActivity home = home("usr1");
        // profile, My society, Share the app, Log out and the version, as the drawer list gives them
        assertEquals(5, new app.adapters2.DrawerAdapter(home).getItemCount());
    }

    @Test
    public void moreMenuOpensInboxAndWhatsNew() throws Exception {
        HomeActivity home = home("usr1");
        clickText(home, "More");
        clickText(home, "Notifications");
        assertEquals(".activities.NotificationsActivity", next(home));
        clickText(home, "What's new");
        Screens.settle();
        // The What's new panel is found by its fragment tag; its "Try it" button must open the
        // facilities screen.
        View news = home.getSupportFragmentManager().findFragmentByTag("WhatsNewFragment").getView();
        assertTrue(Screens.texts(news).contains("Book amenities in advance"));
        clickText(home, news, "Try it");
        assertEquals(".facilities.ui.FacilitiesActivity", next(home));
    }

    @Test
    public void exploreTabShowsSocietyCards() throws Exception {
        home("usr1").finish();
        // the next start has the society's features, which give the explore tab
        HomeActivity home = (HomeActivity) Screens.startNext(Screens.start(DoorSplashScreen.class, null));
        clickText(home, "Explore");
        String text = Screens.screenText(home);
        assertTrue(text.contains("Weekend farmers' market"));
        assertTrue(text.contains("Home services near you"));
        clickText(home, "See stalls");
        assertEquals(".activities.HybridGenericActivity", next(home));
    }

    @Test
    public void switchSocietyShowsTheOtherFlat() throws Exception {
        HomeActivity home = home("usr7");
        // The default passed is true, so the check fails unless a false value is actually stored.
        assertTrue(!PrefsManager.getInstance().getBoolean(home, "is_admin", true)); // admin of neither society
        Screens.click(Screens.view(home, "society_switch_view"));
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 of the popup is the second society; its click listener is called directly rather
        // than clicking a menu row.
        assertEquals("P-101, Palm Grove", popup.getMenu().getItem(1).getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        Screens.settle();
        androidx.fragment.app.DialogFragment asked = (androidx.fragment.app.DialogFragment)
                home.getSupportFragmentManager().findFragmentByTag("ChangeSocietyDialog");
        assertTrue(Screens.texts(asked.getDialog().getWindow().getDecorView()).contains("P-101, Palm Grove"));
        Screens.click(asked.getDialog().findViewById(com.app.nobrokerhood.R.id.continueTextView));
        // A longer settle lets the switch finish reloading the society's data before the text is
        // read.
        Screens.settle(3000);
        String text = Screens.screenText(home);
        assertTrue(text, text.contains("Palm Grove") && text.contains("P-101") && text.contains("Visitors"));
        // Palm Grove has no MARKET_PLACE: no explore tab, now or on the next start
        assertEquals(null, home.bottomNavigation.getMenu().findItem(com.app.nobrokerhood.R.id.action_item4));
        // A fresh start through the splash must keep the switched society and still have no
        // explore tab.
        home = (HomeActivity) Screens.startNext(Screens.start(DoorSplashScreen.class, null));
        assertEquals(null, home.bottomNavigation.getMenu().findItem(com.app.nobrokerhood.R.id.action_item4));
    }

    @Test
    public void logOutFromMoreGoesBackToSignIn() throws Exception {
        HomeActivity home = home("usr1");
        // the session cookie that the password sign-in leaves in the app's client
        org.apache.http.client.HttpClient client = app.core.HttpClientHolder.httpClient;
        String secured = com.app.nobrokerhood.TestServer.baseUrl() + "api/v1/user/secured/data";
        // The response body is consumed so the client's connection is released for the later
        // request.
        org.apache.http.util.EntityUtils.consume(client.execute(new org.apache.http.client.methods.HttpPost(
                com.app.nobrokerhood.TestServer.baseUrl() + "multiprofile/login?username=9000000001&password=asha1234")).getEntity());
        clickText(home, "More");
        androidx.recyclerview.widget.RecyclerView list = Screens.view(home, "rv_more");
        // The More list is scrolled to its last row so that Log out is laid out and can be found.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle();
        clickText(home, "Log out");
        assertTrue(home.isFinishing());
        Activity splash = Screens.startNext(home);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        // Logging out leaves no stored user, and the splash goes on to onboarding.
        assertEquals(null, app.util.DoorUtilities.getInstance().getStoredUser(splash));
        // the server's session ended with it: a secured call is refused
        org.apache.http.HttpResponse after = client.execute(new org.apache.http.client.methods.HttpGet(secured));
        org.apache.http.util.EntityUtils.consume(after.getEntity());
        // A secured call with the same client after logging out must get 401.
        assertEquals(401, after.getStatusLine().getStatusCode());
    }

    /** Home of the seed resident on a device whose remote configuration lists the newer home grid. */
    private static HomeActivity newGridHome() throws Exception {
        android.content.res.Resources res = Screens.fresh().getResources();
        // The whole raw JSON file is read as one string, since the \A delimiter matches only at
        // the input's start.
        String grid = new java.util.Scanner(res.openRawResource(com.app.nobrokerhood.R.raw.default_home_json_new)).useDelimiter("\\A").next();
        // The grid JSON is set as the default for home_grid_list_v7 before home is built, so home
        // lays out the newer grid.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(java.util.Map.of("home_grid_list_v7", grid));
        return home("usr1");
    }

    @After
    public void noRemoteConfiguration() {
        // An empty map clears the defaults; the settle gives the asynchronous call time to finish.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(java.util.Map.of());
        Screens.settle(300);
    }

    @Test
    public void newHomeGridShowsSectionsAndOpensTiles() throws Exception {
        HomeActivity home = newGridHome();
        String text = Screens.screenText(home);
        assertTrue(text, text.contains("Gate") && text.contains("Society") && text.contains("My bookings"));
        clickText(home, "Invite");
        assertEquals(".activities.InviteGuestActivity", next(home));
        clickText(home, "Notices");
        assertEquals(".newnobrokerhood.noticeboard.NoticeBoardActivity", next(home));
    }

    @Test
    public void newHomeGridCarouselsShowBookingsDuesAndDiscoverCards() throws Exception {
        HomeActivity home = newGridHome();
        String text = Screens.screenText(home);
        // the flat's two bookings: the first on the card, the other counted
        assertTrue(text, text.contains("My bookings\n+1 More Booking\nBadminton Court"));
        assertTrue(text, text.contains("Dues\n+1 More Due\nMaintenance - January 2025"));
        java.util.List<String> cards = Screens.texts(Screens.view(home, "discover_recycler"));
        assertTrue(cards.toString(), cards.contains("Yoga on the lawn every Sunday") && cards.contains("Plant a sapling on Saturday"));
        clickText(home, "+1 More Booking");
        Intent bookings = shadowOf(home).getNextStartedActivity();
        assertEquals(".facilities.ui.FacilitiesActivity", bookings.getComponent().getShortClassName());
        // The bookings link opens facilities with featureName MY_BOOKINGS, not plain facilities.
        assertEquals("MY_BOOKINGS", bookings.getStringExtra("featureName"));
        clickText(home, "+1 More Due");
        assertEquals(".maintenance.ui.MaintenanceActivity", next(home));
        clickText(home, "Yoga on the lawn every Sunday"); // a card opens the screen it names
        assertEquals(".facilities.ui.FacilitiesActivity", next(home));
    }

    @Test
    public void adminOfTheFirstFlatsSocietyGetsTheAdminTile() throws Exception {
        HomeActivity home = home("usr1");
        androidx.recyclerview.widget.RecyclerView grid = Screens.view(home, "epoxy_home_grid");
        // The grid is scrolled to its last item so the Admin tile is laid out before the search.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        Screens.settle();
        clickText(home, "Admin");
        assertEquals(".admin.ui.AdminActivity", next(home));
    }
}
