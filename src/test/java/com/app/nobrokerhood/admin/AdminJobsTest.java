/*
 * Robolectric tests drive the admin screen through its visible text and then check either the
 * screen text or the stored rows that Screens.rows returns for a kind. Before each test, signIn
 * signs a user in, opens home, and saves the admin flag in preferences. admin() then starts
 * AdminActivity with the home tile's intent, so signIn must run before admin() is called. find and
 * click search the activity's decor view and then every other window the shadow window manager
 * holds, so popup lists can be reached, while dialog reaches a DialogFragment's window directly.
 */
package com.app.nobrokerhood.admin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.app.nobrokerhood.Screens;
import com.app.nobrokerhood.activities.DoorSplashScreen;
import com.app.nobrokerhood.admin.ui.AdminActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Map;

import com.google.android.material.textfield.TextInputLayout;

import prefs.PrefsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Admin: the dashboard, posting a notice, approving residents, staff and services, writing to us. */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {

    /**
     * Filled lazily by home() and reused as both the intent context and the preferences context;
     * nonAdminIsTurnedAway reads it directly, relying on signIn having set it.
     */
    private Activity home;

    /** Asha, the society's admin, at home; the admin tile's screen as HomeScreenGridFragment starts it. */
    private Activity admin() {
        Intent intent = new Intent(home, AdminActivity.class).putExtra("title", "Admin");
        return Screens.start(AdminActivity.class, intent);
    }

    @Before
    public void signIn() throws Exception {
        // Signing in comes first, so the splash screen that home() starts opens for this user.
        Screens.signIn("usr1");
        // what the society selection saves for a user whose data names the society in adminSocieties
        PrefsManager.getInstance().putBoolean(home(), "is_admin", true);
    }

    private Activity home() throws Exception {
        // Starts the splash screen with no intent and keeps the activity it launches next; later
        // calls in the same test reuse it.
        if (home == null) home = Screens.startNext(Screens.start(DoorSplashScreen.class, null));
        return home;
    }

    /**
     * Depth-first search for a visible TextView whose text equals the given string exactly,
     * returning the first match in child order. A hidden view ends the search of its whole
     * subtree, so text inside a GONE or INVISIBLE container is never found.
     */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the shown text, or the nearest clickable view holding it. */
    public static void click(Activity a, String text) {
        // The activity's own window is searched first; the other attached windows are searched
        // only while nothing is found, so a later window cannot replace an earlier match.
        View v = find(a.getWindow().getDecorView(), text);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (v == null) v = find(root, text); // a popup or dialog window
        }
        // The failure message carries the whole screen text so a missing label can be diagnosed.
        if (v == null) throw new AssertionError("no " + text + " on " + Screens.screenText(a));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // By now the view is the first clickable ancestor of the match, or the topmost view if
        // none is clickable.
        Screens.click(v);
    }

    /** The window of the dialog fragment shown on the activity. */
    public static View dialog(Activity a) {
        // Takes the first DialogFragment whose dialog exists, skipping any without one; the cast
        // means the activity must be an AppCompatActivity.
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) return ((DialogFragment) f).getDialog().getWindow().getDecorView();
        }
        throw new AssertionError("no dialog on " + a.getClass().getSimpleName());
    }

    @Test
    public void dashboardShowsPendingApprovals() throws Exception {
        // The dashboard must show the approvals heading and the entries that the other tests tap.
        String screen = Screens.screenText(admin());
        assertTrue(screen, screen.contains("Pending Approvals"));
        assertTrue(screen, screen.contains("Post a notice"));
        assertTrue(screen, screen.contains("Resident approvals"));
    }

    @Test
    public void nonAdminIsTurnedAway() throws Exception {
        // Overwrites the flag that signIn saved; home is already set because signIn called home().
        PrefsManager.getInstance().putBoolean(home, "is_admin", false);
        // isFinishing is true when the activity closed itself while it was starting.
        assertTrue(admin().isFinishing());
    }

    @Test
    public void postNoticeToChosenBlock() throws Exception {
        Activity a = admin();
        click(a, "Post a notice");
        // The dropdowns are TextInputLayouts, so the tap goes to their inner EditText; the choice
        // list it opens is then found by click in a popup window.
        Screens.click(((TextInputLayout) Screens.view(a, "hpv_notice_type")).getEditText());
        click(a, "General");
        Screens.click(((TextInputLayout) Screens.view(a, "hpv_notice_recipients")).getEditText());
        click(a, "All Residents");
        // the recipients dialog: chosen blocks, then the blocks screen it starts for a result
        View dialog = dialog(a);
        // The search stays inside the dialog window so that the same label elsewhere on screen is
        // not picked.
        Screens.click(find(dialog, "Chosen blocks"));
        Screens.click(dialog.findViewById(com.app.nobrokerhood.R.id.btn_proceed));
        // Proceed starts the blocks screen, and startNext takes that started activity.
        Activity blocks = Screens.startNext(a);
        click(blocks, "Tower A");
        Screens.click(Screens.view(blocks, "btn_proceed"));
        // Robolectric does not return activity results by itself, so the pending for-result intent
        // is answered here with RESULT_OK and an empty data intent.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        Screens.settle();
        assertTrue(Screens.screenText(a), Screens.screenText(a).contains("1 Block Selected"));
        ((TextView) Screens.view(a, "textNoticeTitle")).setText("Garden party on Sunday");
        ((TextView) Screens.view(a, "edit_notice_desc")).setText("Snacks and music at the lawn, 5 pm.");
        Screens.click(Screens.view(a, "tv_add_notice_button"));
        Map<String, String> posted = null;
        // The last matching row is kept; if nothing was posted, posted stays null and the next
        // line throws.
        for (Map<String, String> n : Screens.rows("notice")) if ("Garden party on Sunday".equals(n.get("subject"))) posted = n;
        assertEquals("blk1", posted.get("blocks"));
    }

    @Test
    public void noticeTypesAreFetchedWhenNoneAreKept() throws Exception {
        Activity a = admin();
        // Empty kept lists make the form obtain the notice types without them; the test checks
        // that "General" can still be picked and then fills the field.
        PrefsManager.getInstance().putString(a, "notice_type", "");
        PrefsManager.getInstance().putString(a, "notice_recipient", "");
        click(a, "Post a notice");
        Screens.click(((TextInputLayout) Screens.view(a, "hpv_notice_type")).getEditText());
        click(a, "General");
        assertEquals("General", ((TextInputLayout) Screens.view(a, "hpv_notice_type")).getEditText().getText().toString());
    }

    @Test
    public void emptyNoticeIsRefused() throws Exception {
        Activity a = admin();
        click(a, "Post a notice");
        // Counted before the tap so the final check proves that no row was added.
        int before = Screens.rows("notice").size();
        Screens.click(Screens.view(a, "tv_add_notice_button"));
        assertEquals(View.VISIBLE, Screens.view(a, "error_comment_view").getVisibility());
        assertEquals(before, Screens.rows("notice").size());
    }

    @Test
    public void approveResidentAndRejectStaff() throws Exception {
        Activity a = admin();
        click(a, "Resident approvals");
        assertTrue(Screens.screenText(a).contains("Joseph Mathew"));
        click(a, "Farah Khan");
        Screens.click(Screens.view(a, "button_approve"));
        // row returns null when no row matches, so a missing record fails here with a
        // NullPointerException rather than an assertion message.
        assertEquals("APPROVED", row("resident", "id", "res21").get("status"));
        // A fresh admin screen is started to reach the staff list from the dashboard.
        a = admin();
        click(a, "Staff approvals");
        assertTrue(Screens.screenText(a).contains("Anita Roy"));
        click(a, "Mohan Das");
        Screens.click(Screens.view(a, "button_reject"));
        assertEquals("REJECTED", row("pendinghelp", "id", "ph3").get("status"));
    }

    @Test
    public void writeToUs() throws Exception {
        Activity a = admin();
        click(a, "Write to us");
        Screens.click(((TextInputLayout) Screens.view(a, "sp_category")).getEditText());
        click(a, "Gate and security");
        Screens.click(((TextInputLayout) Screens.view(a, "sp_sub_category")).getEditText());
        click(a, "Guard app");
        ((TextView) Screens.view(a, "edit_desc")).setText("The guard app logs out every night.");
        Screens.click(Screens.view(a, "tv_send_feedback"));
        assertEquals("Guard app", row("mcrequest", "userId", "usr1").get("subCategory"));
    }

    @Test
    public void approveServiceRequest() throws Exception {
        Activity a = admin();
        click(a, "Service approvals");
        assertTrue(Screens.screenText(a), Screens.screenText(a).contains("1 Document Attached"));
        click(a, "Lakshmi Bai");
        Screens.click(Screens.view(a, "button_approve"));
        assertEquals("APPROVED", row("pendinghelp", "id", "ph1").get("status"));
        // the admin deep link "service_approval", as DeeplinkRouter starts it: the list without her
        a = Screens.start(AdminActivity.class, AdminActivity.newIntent(home, "service_approval"));
        assertTrue(Screens.screenText(a), Screens.screenText(a).contains("Suresh Gowda"));
        assertFalse(Screens.screenText(a).contains("Lakshmi Bai"));
    }

    private static Map<String, String> row(String kind, String key, String value) throws Exception {
        // Returns the first row whose field equals the value, or null when none does.
        for (Map<String, String> r : Screens.rows(kind)) if (value.equals(r.get(key))) return r;
        return null;
    }
}
