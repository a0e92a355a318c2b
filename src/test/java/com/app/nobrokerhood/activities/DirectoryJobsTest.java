/*
 * Robolectric tests of the society directory, run from a signed-in resident's home screen. Each
 * test opens the directory screen with the title extra a home tile passes, then walks into
 * residents by block, the resident search, staff, emergency contacts, committee and guards. It
 * checks the text those screens show and the activities they start. The home field is set before
 * each test by the hook, and the chat test replaces it, so any screen built from it uses the
 * current one. The verified-user preference written in the hook is the one the unverified test
 * turns off, and that test then expects no screen to start.
 */
package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.nobrokerhood.Screens;
import com.app.nobrokerhood.adapters.StaffDirectoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import prefs.PrefsManager;

import static com.app.nobrokerhood.admin.AdminJobsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The society directory: its menu, residents by block, the resident search, staff, emergency, committee, guards. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryJobsTest {

    /**
     * The screen the splash hands over to after sign-in. directory() builds its intent from it,
     * and chatWithAResidentFromTheList replaces it with the community screen it reached.
     */
    private Activity home;

    @Before
    public void signIn() throws Exception {
        // Runs before each test and signs in the first seeded user. The verified flag is then
        // saved under userVerifiedPref before the splash starts, so the screens after the splash
        // find it already set.
        Screens.signIn("usr1");
        // what the sign-in saves for a verified user
        PrefsManager.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "userVerifiedPref", true);
        home = Screens.startNext(Screens.start(DoorSplashScreen.class, null));
    }

    /** The directory tile's screen, as HomeScreenGridFragment starts it. */
    private Activity directory() {
        // The screen is started directly with the tile's title extra. No grid tile is clicked, so
        // only the extra the tile passes is exercised.
        return Screens.start(ActivityDynamicDirectory.class, new Intent(home, ActivityDynamicDirectory.class).putExtra("title", "Directory"));
    }

    /** Directory, Residents Directory, then the block's residents. */
    private Activity residentsOf(String block) throws Exception {
        // Each step takes the screen started by the click before it. The order must stay: menu
        // entry first, then the block's name.
        Activity menu = directory();
        click(menu, "Residents Directory");
        Activity blocks = Screens.startNext(menu);
        click(blocks, block);
        return Screens.startNext(blocks);
    }

    /**
     * Every text is checked on its own, and the full screen text goes into the failure message. A
     * missing label then shows what was on screen instead.
     */
    private static void assertShows(Activity a, String... texts) {
        String screen = Screens.screenText(a);
        for (String t : texts) assertTrue(t + " not in\n" + screen, screen.contains(t));
    }

    @Test
    public void directoryMenu() {
        assertShows(directory(), "Directory", "Residents Directory", "Society Committee", "Service Directory",
                "Emergency Contacts", "Guards Directory");
    }

    @Test
    public void residentsOfABlock() throws Exception {
        // The block list is read before a block is chosen, so both towers must be listed. The
        // tower screen must then show a floor heading, a flat, a resident and that resident's role
        // together.
        Activity menu = directory();
        click(menu, "Residents Directory");
        Activity blocks = Screens.startNext(menu);
        assertShows(blocks, "Tower A", "Tower B");
        click(blocks, "Tower B");
        Activity tower = Screens.startNext(blocks);
        assertShows(tower, "Residents of Tower B", "FLOOR 1", "B-101", "Kiran Menon", "Tenant");
    }

    @Test
    public void callAResidentFromTheList() throws Exception {
        Activity tower = residentsOf("Tower B");
        // The audio permission is granted before the call icon is clicked. The test then expects
        // the latest dialog to be the confirmation, with the resident's name in its message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Screens.click(Screens.view(tower, "callImageView"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You want to call Kiran Menon via Gatehouse app?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, Screens.view(tower, "messageImageView").getVisibility());
    }

    @Test
    public void noCallOrChatWithOneself() throws Exception {
        // Tower A holds the signed-in user's own flat. On that row both icons must be GONE, not
        // merely invisible.
        Activity tower = residentsOf("Tower A");
        assertShows(tower, "A-101", "Asha Rao");
        assertEquals(View.GONE, Screens.view(tower, "callImageView").getVisibility());
        assertEquals(View.GONE, Screens.view(tower, "messageImageView").getVisibility());
    }

    @Test
    public void searchResidents() throws Exception {
        // as the booking screen starts it to add members
        Intent intent = new Intent(home, ResidentDirectorySearchActivity.class)
                .putParcelableArrayListExtra("nonFamilySuggestionsList", new ArrayList<>())
                .putParcelableArrayListExtra("selectedUsers", new ArrayList<>());
        // The two empty lists are the extras the booking screen passes when it adds members. The
        // search is typed and 2500 ms are settled before the list is read. Only the matching
        // surname may appear, and a resident who does not match must be absent.
        Activity search = Screens.start(ResidentDirectorySearchActivity.class, intent);
        ((TextView) Screens.view(search, "searchView")).setText("Iyer");
        Screens.settle(2500);
        assertShows(search, "Meera Iyer");
        assertTrue(!Screens.screenText(search).contains("Vikram Shetty"));
    }

    @Test
    public void staffEmergencyCommitteeAndGuards() throws Exception {
        // All four lists open from the same menu screen. After each click the test takes the
        // screen started from the menu, so the menu stays open between them.
        Activity menu = directory();
        click(menu, "Service Directory");
        Activity staff = Screens.startNext(menu);
        // The service directory is expected to be StaffDirectoryActivity, a class in the adapters
        // package.
        assertEquals(StaffDirectoryActivity.class, staff.getClass());
        assertShows(staff, "Geeta Bai", "Maid", "Mohan Lal", "Driver");
        click(menu, "Emergency Contacts");
        assertShows(Screens.startNext(menu), "City Care Hospital", "Koramangala Police Station");
        click(menu, "Society Committee");
        assertShows(Screens.startNext(menu), "Asha Rao", "Secretary", "Vikram Shetty", "President");
        click(menu, "Guards Directory");
        assertShows(Screens.startNext(menu), "Inside", "Main Gate", "Ramesh Kumar", "Service Gate", "Lakshmi Devi");
    }

    @Test
    public void unverifiedResidentIsStopped() {
        // Overrides the flag the hook set. With it false, the residents entry must start no
        // activity.
        PrefsManager.getInstance().putBoolean(home, "userVerifiedPref", false);
        Activity menu = directory();
        click(menu, "Residents Directory");
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void chatWithAResidentFromTheList() throws Exception {
        // Sets the chat manager's static instance to null by reflection, so this test's chat setup
        // does not start from an instance an earlier test left.
        org.robolectric.util.ReflectionHelpers.setStaticField(app.util.FirebaseChatManager.class, "instance", null);
        // usr6 is signed in first, so the resident on B-101 has used chat. usr1's community tab
        // and new-chat picker are loaded next. Only then is home replaced, so residentsOf starts
        // from that screen.
        CommunityJobsTest.home("usr6"); // Kiran (B-101) has used chat
        Activity home = CommunityJobsTest.communityTab(CommunityJobsTest.home("usr1"), 1);
        Screens.click(Screens.view(home, "addFloatingButton"));
        Screens.startNext(home); // the new-chat picker keeps the society's chat contacts
        Screens.settle(2000);
        this.home = home;
        Activity tower = residentsOf("Tower B");
        Screens.click(Screens.view(tower, "messageImageView"));
        CommunityJobsTest.confirm(); // start a chat?
        Activity chat = Screens.startNext(tower);
        assertEquals(ChatActivity.class, chat.getClass());
        assertShows(chat, "Kiran Menon");
    }
}
