/*
 * End-to-end Robolectric tests of a resident's gate flows against the local test server. Each test
 * signs a seeded user in through the splash and opens a screen as a tile, push or result would. It
 * then acts on the views and checks the server's rows and the text shown. Helpers find views by
 * their shown text, scroll lists until it appears and climb to a clickable parent, so tests name
 * labels, not ids. The guard's and other users' side runs as plain HTTP posts. Pushes go straight
 * into the messaging service, and realtime-database writes, beacon ranging and Bluetooth shadows
 * play the gate's side.
 */
package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app.nobrokerhood.Screens;
import com.app.nobrokerhood.models.MyEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static com.app.nobrokerhood.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gate jobs: invite guests, notify the gate, visitors and parcels, approvals, gate pass, pin-less entry, SOS. */
@RunWith(RobolectricTestRunner.class)
public class GateJobsTest {

    /** The user signed in and the program started: splash, then the home screen. */
    private static Activity signedIn(String user) throws Exception {
        Screens.signIn(user);
        app.core.AppSession.INSTANCE.setApartment(null);   // a new process: no flat kept from an earlier test's user
        return Screens.startNext(Screens.start(DoorSplashScreen.class, null));
    }

    /** A screen as a home tile opens it (HomeScreenGridFragment: the screen with the tile's title). */
    private static <T extends Activity> T tile(Class<T> screen, String title) {
        // The screen is started directly with only the title extra. Nothing else a grid tile might
        // do is exercised.
        return Screens.start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", title));
    }

    /**
     * A visitor push (messageType GENERAL) makes the open visitors screen reload, as the push service does. The
     * screen's first load answers before its tab pages exist under the test's paused frames, so tests reload it so.
     */
    private static void visitorPush() {
        EventBus.getDefault().post(new MyEvent("GENERAL"));
        Screens.settle();
    }

    /** The guard's side of the gate, an action on the server (POST /gate-desk/...); the answer's body. */
    private static String desk(String path, String... form) throws Exception {
        // Sent without the user header, under the gate-desk path of the test server.
        return post("gate-desk/" + path, null, form);
    }

    /**
     * Posts a form-encoded body to the test server's base URL plus path, with no proxy. The user
     * id goes in the x_da_user_auth header when one is given. The answer body is returned as
     * UTF-8. form alternates name and value, so it needs an even length, because the loop reads
     * form[i + 1]. Values are URL-encoded and names are not. An error status makes getInputStream
     * throw, so a refused request fails the calling test.
     */
    private static String post(String path, String user, String... form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.app.nobrokerhood.TestServer.baseUrl() + path)
                .openConnection(java.net.Proxy.NO_PROXY);
        if (user != null) c.setRequestProperty("x_da_user_auth", user);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // No separator comes before the first pair. The pairs ("a", "x y", "b", "1") become
        // a=x+y&b=1, since URLEncoder turns a space into +.
        for (int i = 0; i < form.length; i += 2)
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(java.net.URLEncoder.encode(form[i + 1], "UTF-8"));
        c.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Pulls the first string value of a key from JSON text with a regex, without parsing. Only a
     * quoted value with no quote inside matches, so a numeric value or a missing key gives null.
     * For {"visitId":"v9"} and visitId it returns v9.
     */
    private static String field(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Counts the visit rows that match flat, visitor name and status all at once. Tests expect
     * exactly 1, so a duplicate fails as surely as a missing visit.
     */
    private static long visits(String flat, String name, String status) throws Exception {
        return Screens.rows("visit").stream().filter(v -> flat.equals(v.get("flatId")) && name.equals(v.get("visitorName"))
                && status.equals(v.get("status"))).count();
    }

    /** The view with the given id in the list row that shows the text. */
    private static View inRow(Activity a, String text, String id) {
        int want = a.getResources().getIdentifier(id, "id", a.getPackageName());
        // Climbs from the view showing the text toward the root, searching each ancestor's subtree
        // for the id. The first ancestor holding the id is taken as the row, so the match nearest
        // the text wins over an earlier one elsewhere on screen. The climb ends when the parent is
        // no longer a View.
        for (View v = seek(a.getWindow().getDecorView(), text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View hit = v.findViewById(want);
            if (hit != null) return hit;
        }
        throw new AssertionError("no row " + text + " with " + id);
    }

    /** Clicks the shown text's nearest clickable view (a list row, a tile). */
    private static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        // If no ancestor is clickable, the loop stops at the topmost View and clicks that.
        View v = seek(root, text);
        if (v == null) throw new AssertionError("no " + text + " shown");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        Screens.click(v);
    }

    /** The view showing the text, the lists scrolled down to it if needed; null if none shows it. */
    private static View seek(View root, String text) {
        // Looks once without scrolling. After that it scrolls every list to positions 1 through 19
        // in turn, settling 100 ms after each, and looks again. A text past position 19 is not
        // reached, and a missing text costs 19 settles before null comes back.
        View v = find(root, text);
        for (int i = 1; v == null && i < 20; i++) {
            scroll(root, i);
            Screens.settle(100);
            v = find(root, text);
        }
        return v;
    }

    private static void scroll(View v, int position) {
        // Recurses through every group, so nested lists inside rows or pages are scrolled to the
        // same position as the outer ones.
        if (v instanceof androidx.recyclerview.widget.RecyclerView) ((androidx.recyclerview.widget.RecyclerView) v).scrollToPosition(position);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) scroll(((android.view.ViewGroup) v).getChildAt(i), position);
    }

    /** The view of the activity's fragment of the given type, the pages a fragment holds included. */
    private static View page(Activity a, Class<?> type) {
        // Breadth-first over fragments: each added fragment's children are appended to the list
        // the loop is walking, and the size check sees them. Children of fragments that are not
        // added are skipped. The first match's view is returned, and it is null if that fragment
        // has no view yet.
        java.util.List<androidx.fragment.app.Fragment> all = new java.util.ArrayList<>(((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) return all.get(i).getView();
            if (all.get(i).isAdded()) all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View in(View root, String id) {
        // The id name is resolved with the view's own resources and package, so it works on dialog
        // and fragment roots as well as activities.
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    private static View find(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text on a gone tab or a hidden
        // row is never found.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The whole text must equal the string, not just contain it. Buttons and edit fields are
        // TextViews, so they match too.
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View hit = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    @Test
    public void inviteTwoGuestsAndSharePasscode() throws Exception {
        signedIn("usr5");
        Activity invite = tile(InviteGuestActivity.class, "Invite guest");
        type(invite, "nameEditText", "Vikram Shah");
        type(invite, "numberEditText", "9811100001");
        // Only the first guest goes in with addButton. The second is left typed in the fields, and
        // the form that follows must list both names, so the invite click takes the typed guest as
        // well.
        Screens.click(Screens.view(invite, "addButton"));
        type(invite, "nameEditText", "Nisha Shah");
        type(invite, "numberEditText", "9811100002");
        Screens.click(Screens.view(invite, "invite_text_view"));
        assertTrue(Screens.screenText(invite).contains("Vikram Shah\nNisha Shah\nWhen should the gate let them in?"));
        View form = page(invite, com.app.nobrokerhood.fragments.InviteGuestFragment.class);   // covers the tabs and takes their touches
        assertTrue(form.isClickable() && form.getBackground() != null && form.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
        Screens.click(Screens.view(invite, "llToday"));
        Screens.click(Screens.view(invite, "buttonContinue"));
        // Choosing today, then continuing, must create one EXPECTED visit for each guest on the
        // user's flat apt201.
        assertEquals(1, visits("apt201", "Vikram Shah", "EXPECTED"));
        assertEquals(1, visits("apt201", "Nisha Shah", "EXPECTED"));
        Activity visitors;
        // The count inside the block is taken while the request is still unanswered. The answer
        // comes only after the monitor is released and the looper settled.
        synchronized (com.app.nobrokerhood.TestServer.pointApp()) {   // the server answers once the tab pages exist, as over a phone's network
            visitors = Screens.startNext(invite);
            assertEquals(1, ((androidx.fragment.app.FragmentActivity) visitors).getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof com.app.nobrokerhood.maintenance.ui.LoadingDialogFragment).count());   // the visits are asked for once
        }
        Screens.settle();
        // Exactly one occurrence in the upcoming tab, so a list loaded twice would fail.
        assertEquals(1, java.util.Collections.frequency(Screens.texts(page(visitors, com.app.nobrokerhood.fragments.UpcomingVisitorFragment.class)), "Vikram Shah"));
        Screens.click(inRow(visitors, "Vikram Shah", "iv_share_passcode"));
        Activity share = Screens.startNext(visitors);
        // The passcode is read from the server's row, so the share screen and the shared text are
        // compared with the value the server made.
        String code = Screens.rows("visit").stream().filter(v -> "Vikram Shah".equals(v.get("visitorName"))).findFirst().get().get("passCode");
        assertEquals(code, ((android.widget.TextView) Screens.view(share, "textViewPasscode")).getText().toString());
        assertTrue(Screens.screenText(share), Screens.screenText(share).contains("A-201, Green Meadows"));
        // Storage permission is granted before the share click. The test then expects a chooser
        // whose wrapped intent's text contains the passcode.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click(Screens.view(share, "linearLayoutShare"));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void aRescheduleTheServerRefusesIsNotShownAsDone() throws Exception {
        signedIn("usr5");
        // A guest visit two hours ahead is created over HTTP as usr5, using the same dd/MM/yyyy
        // HH:mm time for in and out.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.add(java.util.Calendar.HOUR_OF_DAY, 2);
        String when = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(at.getTime());
        String visit = post("api/v1/secured/visit/request", "usr5", "visitorType", "GUEST", "visitorInfo", "[{\"name\":\"Rohan Das\",\"phone\":\"9811100007\"}]",
                "expectedInTime", when, "expectedOutTime", when).replaceAll("(?s).*\"data\":\\[\"([^\"]+)\".*", "$1");
        VisitorsActivity visitors = Screens.start(VisitorsActivity.class, new Intent(RuntimeEnvironment.getApplication(), VisitorsActivity.class).putExtra("bundleTitleKey", true));
        // The row is removed after the screen has opened, so the form submits an id the server no
        // longer holds.
        Screens.rows("visit").removeIf(v -> visit.equals(v.get("id")));   // meanwhile the visit is gone from the server
        // Reschedule is set up by hand: the selected contact, then an InviteGuestFragment given
        // the visit id and bundleTitleKey, shown through showInviteGuest.
        com.app.nobrokerhood.models.Contact guest = new com.app.nobrokerhood.models.Contact();   // the row's Reschedule, as VisitorListAdapter does it
        guest.setName("Rohan Das");
        guest.setPhoneList(new java.util.ArrayList<>(java.util.List.of("9811100007")));
        visitors.selectedContact = guest;
        com.app.nobrokerhood.fragments.InviteGuestFragment reschedule = new com.app.nobrokerhood.fragments.InviteGuestFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("id", visit);
        args.putBoolean("bundleTitleKey", true);
        reschedule.setArguments(args);
        visitors.showInviteGuest(reschedule);
        Screens.settle();
        Screens.click(in(reschedule.getView(), "buttonContinue"));
        assertEquals("This visit does not exist any more", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The frame holding the form stays VISIBLE, so the form is not closed after the server's
        // refusal.
        assertEquals(View.VISIBLE, visitors.frameLayout.getVisibility());
    }

    @Test
    public void inviteAGuestFromTheContactsTab() throws Exception {
        signedIn("usr5");
        Activity invite = tile(InviteGuestActivity.class, "Invite guest");
        // READ_CONTACTS is granted, and a RoboCursor with the four listed phone columns is set for
        // the phone content URI. The Contact tab then lists the one row it holds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        org.robolectric.fakes.RoboCursor book = new org.robolectric.fakes.RoboCursor();
        book.setColumnNames(java.util.List.of(android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID, android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, android.provider.ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
        book.setResults(new Object[][]{{9L, "Meena Iyer", "+91 98111 00004", null}});
        shadowOf(invite.getContentResolver()).setCursor(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, book);
        tap(invite, "Contact");
        tap(invite, "Meena Iyer");
        Screens.click(Screens.view(invite, "invite_text_view"));
        assertTrue(Screens.screenText(invite), Screens.screenText(invite).contains("Meena Iyer\nWhen should the gate let them in?"));
        Screens.click(Screens.view(invite, "llToday"));
        Screens.click(Screens.view(invite, "buttonContinue"));
        assertEquals(1, visits("apt201", "Meena Iyer", "EXPECTED"));
    }

    @Test
    public void aNumberSavedUnderTwoContactsIsAddedOnce() throws Exception {
        signedIn("usr5");
        Activity invite = tile(InviteGuestActivity.class, "Invite guest");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        org.robolectric.fakes.RoboCursor book = new org.robolectric.fakes.RoboCursor();
        book.setColumnNames(java.util.List.of(android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID, android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, android.provider.ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
        // Two contacts share one number. After both are tapped, the toast must say the number is
        // already added. The form must then list only the second contact's name, so the number
        // appears once.
        book.setResults(new Object[][]{{11L, "Asha Rao", "+91 98111 00006", null}, {12L, "Asha Office", "+91 98111 00006", null}});
        shadowOf(invite.getContentResolver()).setCursor(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, book);
        tap(invite, "Contact");
        tap(invite, "Asha Rao");
        tap(invite, "Asha Office");
        assertEquals("Number already added", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Screens.click(Screens.view(invite, "invite_text_view"));
        String form = Screens.screenText(invite);
        assertTrue(form, form.contains("Asha Office\nWhen should the gate let them in?") && !form.contains("Asha Rao"));
    }

    @Test
    public void inviteNeedsAGuestWithATenDigitNumber() throws Exception {
        signedIn("usr5");
        Activity invite = tile(InviteGuestActivity.class, "Invite guest");
        Screens.click(Screens.view(invite, "invite_text_view"));
        assertEquals("Please add a contact to invite as your guest", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(invite, "nameEditText", "Short Number");
        type(invite, "numberEditText", "98111");
        // The short number sets the field's error as it is typed.
        assertEquals("Please enter a 10 digit phone number", String.valueOf(((EditText) Screens.view(invite, "numberEditText")).getError()));
        Screens.click(Screens.view(invite, "addButton"));
        // The toast is reset after addButton, so the later toast comes from the invite click and
        // not from an earlier one. It shows that no guest was added.
        org.robolectric.shadows.ShadowToast.reset();
        Screens.click(Screens.view(invite, "invite_text_view"));   // the short number was not added
        assertEquals("Please add a contact to invite as your guest", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteRefusesAnElevenDigitNumber() throws Exception {
        signedIn("usr5");
        Activity invite = tile(InviteGuestActivity.class, "Invite guest");
        type(invite, "nameEditText", "Long Number");
        type(invite, "numberEditText", "98111000011");
        Screens.click(Screens.view(invite, "addButton"));
        // The error is read after addButton here. Eleven digits are refused like five.
        assertEquals("Please enter a 10 digit phone number", String.valueOf(((EditText) Screens.view(invite, "numberEditText")).getError()));
        org.robolectric.shadows.ShadowToast.reset();
        Screens.click(Screens.view(invite, "invite_text_view"));   // the long number was not added
        assertEquals("Please add a contact to invite as your guest", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preApproveCab() throws Exception {
        signedIn("usr7");
        Activity cab = Screens.startNext(gateTap("Cab"));
        tap(cab, "Ola");
        Screens.click(Screens.view(cab, "textViewToday"));
        Screens.click(Screens.view(cab, "textViewOneHour"));
        // The digits typed into the hidden pin field are stored as the visit's vehicleNo.
        type(cab, "pin_hidden_edittext", "4321");
        Screens.click(Screens.view(cab, "notifyGate"));
        assertEquals(1, Screens.rows("visit").stream().filter(v -> "CAB".equals(v.get("visitorType")) && "Ola".equals(v.get("company"))
                && "4321".equals(v.get("vehicleNo")) && "EXPECTED".equals(v.get("status"))).count());
        Intent next = shadowOf(cab).getNextStartedActivity();
        assertEquals(VisitorsActivity.class.getName(), next.getComponent().getClassName());
        // After notifying, the visitors screen must be the next one started, with bundleTitleKey
        // true.
        assertTrue(next.getBooleanExtra("bundleTitleKey", false));   // opens on the Expected tab
    }

    @Test
    public void preApproveCabOnTheDefaultHourAfterAMinute() throws Exception {
        signedIn("usr7");
        Activity cab = Screens.startNext(gateTap("Cab"));   // opens with the one-hour shortcut from now
        String opened = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
        tap(cab, "Ola");
        type(cab, "pin_hidden_edittext", "5151");
        while (opened.equals(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date()))) Thread.sleep(200);
        Screens.click(Screens.view(cab, "notifyGate"));
        assertEquals(1, Screens.rows("visit").stream().filter(v -> "CAB".equals(v.get("visitorType")) && "5151".equals(v.get("vehicleNo"))
                && "EXPECTED".equals(v.get("status"))).count());
    }

    @Test
    public void preApproveACabFoundBySearch() throws Exception {
        signedIn("usr7");
        Activity cab = Screens.startNext(gateTap("Cab"));
        // The search is started from the intent the cab screen asked a result for. Its result is
        // later fed back with receiveResult, as the system would on a phone.
        Screens.click(Screens.view(cab, "linearLayout"));   // more cabs: the search screen
        Intent ask = shadowOf(cab).getNextStartedActivityForResult().intent;
        Activity search = Screens.start(NotifyGateSearchActivity.class, ask);
        ((androidx.appcompat.widget.SearchView) Screens.view(search, "searchView")).setQuery("me", false);
        Screens.settle();
        // The query must already hide a company whose name lacks the letters, and seek scrolls the
        // list first to be sure.
        assertTrue(Screens.screenText(search), seek(search.getWindow().getDecorView(), "Uber") == null);
        tap(search, "Meru");
        assertTrue(search.isFinishing());
        shadowOf(cab).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Screens.settle();
        Screens.click(Screens.view(cab, "textViewToday"));
        Screens.click(Screens.view(cab, "textViewOneHour"));
        type(cab, "pin_hidden_edittext", "7788");
        Screens.click(Screens.view(cab, "notifyGate"));
        // The company is compared ignoring case, so the search result's casing does not matter.
        assertEquals(1, Screens.rows("visit").stream().filter(v -> "CAB".equals(v.get("visitorType")) && "meru".equalsIgnoreCase(v.get("company"))
                && "7788".equals(v.get("vehicleNo")) && "EXPECTED".equals(v.get("status"))).count());
    }

    @Test
    public void preApproveACabOnTheCompanyForm() throws Exception {
        signedIn("usr7");
        // The company form is opened for a cab through the bundleTitleKey extra cab.
        Activity form = Screens.start(NotifyGateGuestActivity.class, new Intent(RuntimeEnvironment.getApplication(), NotifyGateGuestActivity.class).putExtra("bundleTitleKey", "cab"));
        Screens.click(Screens.view(form, "buttonAddMore"));
        Intent ask = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity search = Screens.start(CabOrDeliverySearchActivity.class, ask);
        tap(search, "Meru");
        shadowOf(form).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Screens.click(Screens.view(form, "textViewToday"));
        Screens.click(Screens.view(form, "workTime"));
        ((com.app.nobrokerhood.fragments.TimePickerFragment) ((androidx.fragment.app.FragmentActivity) form).getSupportFragmentManager().findFragmentByTag("TAG")).onTimeSet(null, 10, 0);
        type(form, "editTextCabNumber", "6611");
        Screens.click(Screens.view(form, "buttonConfirm"));
        assertEquals(1, Screens.rows("visit").stream().filter(v -> "CAB".equals(v.get("visitorType")) && "Meru".equals(v.get("company"))
                && "6611".equals(v.get("vehicleNo")) && "EXPECTED".equals(v.get("status"))).count());
    }

    @Test
    public void preApproveDeliveryOnceAndFrequent() throws Exception {
        signedIn("usr6");
        Activity delivery = Screens.startNext(gateTap("Delivery"));
        // The one-time delivery uses the first page's own views, found with in() inside that page.
        View once = page(delivery, com.app.nobrokerhood.fragments.NotifyGateDeliveryFragment.class);
        tap(once, "Flipkart");
        Screens.click(in(once, "textViewToday"));
        Screens.click(in(once, "textViewOneHour"));
        Screens.click(in(once, "notifyGate"));
        assertEquals(1, Screens.rows("visit").stream().filter(v -> "DELIVERY".equals(v.get("visitorType"))
                && "Flipkart".equals(v.get("company")) && "EXPECTED".equals(v.get("status"))).count());

        // A fresh Delivery screen is opened for the frequent page, so nothing from the one-time
        // order carries over.
        delivery = Screens.startNext(gateTap("Delivery"));
        View frequent = page(delivery, com.app.nobrokerhood.fragments.NotifyGateFragmentFrequent.class);
        Screens.click(in(frequent, "notifyGate"));   // no days chosen: nothing is sent
        assertEquals("Please select the days", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Screens.click(in(frequent, "tvMonday"));
        Screens.click(in(frequent, "tvThur"));
        ((android.widget.CheckBox) in(frequent, "cbAnyTime")).setChecked(true);
        Screens.click(in(frequent, "tv15Days"));
        tap(frequent, "Swiggy");
        Screens.click(in(frequent, "notifyGate"));
        // Monday and Thursday must be stored as "Mon, Thur". Any time must give the slot "00:00 -
        // 23:59".
        assertEquals(1, Screens.rows("visit").stream().filter(v -> "true".equals(v.get("frequent")) && "Swiggy".equals(v.get("company"))
                && "Mon, Thur".equals(v.get("days")) && "00:00 - 23:59".equals(v.get("timeSlot"))).count());
        assertEquals(VisitorsActivity.class.getName(), shadowOf(delivery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void frequentDeliveryKeepsTheCompanyAfterARefusedSubmit() throws Exception {
        signedIn("usr6");
        Activity delivery = Screens.startNext(gateTap("Delivery"));
        View frequent = page(delivery, com.app.nobrokerhood.fragments.NotifyGateFragmentFrequent.class);
        // The company is tapped before the refused submit and never again. The visit that is
        // finally sent must still name it.
        tap(frequent, "Swiggy");
        Screens.click(in(frequent, "notifyGate"));   // no days chosen: nothing is sent
        assertEquals("Please select the days", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Screens.click(in(frequent, "tvMonday"));
        ((android.widget.CheckBox) in(frequent, "cbAnyTime")).setChecked(true);
        Screens.click(in(frequent, "tv15Days"));
        Screens.click(in(frequent, "notifyGate"));
        assertEquals(1, Screens.rows("visit").stream().filter(v -> "true".equals(v.get("frequent")) && "Swiggy".equals(v.get("company")) && "Mon".equals(v.get("days"))).count());
    }

    @Test
    public void frequentDeliveryShowsTheLoadingDialogWhileItIsSent() throws Exception {
        signedIn("usr6");
        Activity delivery = Screens.startNext(gateTap("Delivery"));
        View frequent = page(delivery, com.app.nobrokerhood.fragments.NotifyGateFragmentFrequent.class);
        Screens.click(in(frequent, "tvFriday"));
        ((android.widget.CheckBox) in(frequent, "cbAnyTime")).setChecked(true);
        Screens.click(in(frequent, "tv15Days"));
        tap(frequent, "Swiggy");
        // The submit happens while the server's answer is held. Exactly one loading dialog at that
        // point means the submit was not sent twice, and the settle afterwards lets the single
        // request finish.
        synchronized (com.app.nobrokerhood.TestServer.pointApp()) {   // the server has not answered yet
            Screens.click(in(frequent, "notifyGate"));
            assertEquals(1, ((androidx.fragment.app.FragmentActivity) delivery).getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof com.app.nobrokerhood.maintenance.ui.LoadingDialogFragment).count());   // no second submit meanwhile
        }
        Screens.settle();
        assertEquals(1, Screens.rows("visit").stream().filter(v -> "true".equals(v.get("frequent")) && "Swiggy".equals(v.get("company")) && "Fri".equals(v.get("days"))).count());
    }

    @Test
    public void preApproveOtherHelp() throws Exception {
        signedIn("usr2");
        Activity gate = gateTap("Others");
        // The Others tile shows AddNewHelpDialogFragment. The help type tapped there starts the
        // form.
        tap(page(gate, com.app.nobrokerhood.fragments.AddNewHelpDialogFragment.class), "Car Cleaner");
        Activity other = Screens.startNext(gate);
        Screens.click(Screens.view(other, "notifyGate"));
        // With no name, notifyGate must only set the error on nameInputLayout.
        assertEquals("Name is required", String.valueOf(((com.google.android.material.textfield.TextInputLayout) Screens.view(other, "nameInputLayout")).getError()));
        type(other, "editTextName", "Imran Car Wash");
        type(other, "numberEditText", "9811100003");
        Screens.click(Screens.view(other, "textViewToday"));
        Screens.click(Screens.view(other, "textViewOneHour"));
        Screens.click(Screens.view(other, "notifyGate"));
        // The visit is stored as SERVICES, with the chosen help type as visitorSubType.
        assertEquals(1, Screens.rows("visit").stream().filter(v -> "SERVICES".equals(v.get("visitorType")) && "Car Cleaner".equals(v.get("visitorSubType"))
                && "Imran Car Wash".equals(v.get("visitorName")) && "EXPECTED".equals(v.get("status"))).count());
    }

    @Test
    public void visitorsAndParcels() throws Exception {
        signedIn("usr1");
        // The gate desk takes a delivery for apt101 through arrival, approval and exit before the
        // screen opens, so it is a past visit that can be rated. The other expected rows come from
        // the seed.
        String visit = field(desk("visit/arrive", "apartmentId", "apt101", "visitorName", "Mohan", "visitorType", "DELIVERY", "company", "Dunzo"), "visitId");
        desk("visit/decide", "visitId", visit, "approval", "APPROVED", "guardId", "grd1");
        desk("visit/exit", "visitId", visit);
        Activity visitors = tile(VisitorsActivity.class, "Visitors");
        visitorPush();
        // seek scrolls the lists, so rows below the visible part are found too.
        for (String shown : new String[]{"Amazon, Ravi", "Dunzo, Mohan", "Uber, NA", "OTP - 4821"})
            assertTrue(shown, seek(visitors.getWindow().getDecorView(), shown) != null);
        Screens.click(inRow(visitors, "Dunzo, Mohan", "buttonInvite"));
        View rate = page(visitors, com.app.nobrokerhood.fragments.ServiceFeedbackDialogFragment.class);
        ((android.widget.RatingBar) in(rate, "dialogRatingBar")).setRating(4);
        ((EditText) in(rate, "feedbackEditText")).setText("Quick and polite");
        Screens.click(in(rate, "submitFeedbackTextView"));
        // The 4-star rating must be stored against the visit created above.
        assertTrue(Screens.rows("rating").stream().anyMatch(r -> visit.equals(r.get("visitId")) && "4".equals(r.get("rating"))));

        tap(visitors, "Packages");
        tap(page(visitors, com.app.nobrokerhood.fragments.CollectCourierFragment.class), "Amazon");
        // Tapping a parcel on the Packages tab starts a details screen. It must show the gate and
        // the OTP.
        String parcel = Screens.screenText(Screens.startNext(visitors));
        assertTrue(parcel, parcel.contains("Parcel details") && parcel.contains("Gate : Main Gate") && parcel.contains("OTP - 4821"));
    }

    @Test
    public void pastVisitorsOfAChosenDay() throws Exception {
        signedIn("usr1");
        // A guest for apt101 goes through arrival, approval and exit first, so today's past list
        // holds it as well as the seeded visit.
        String visit = field(desk("visit/arrive", "apartmentId", "apt101", "visitorName", "Gopal", "visitorType", "GUEST"), "visitId");
        desk("visit/decide", "visitId", visit, "approval", "APPROVED", "guardId", "grd1");
        desk("visit/exit", "visitId", visit);
        Activity visitors = tile(VisitorsActivity.class, "Visitors");
        visitorPush();
        tap(visitors, "Past");
        View past = page(visitors, com.app.nobrokerhood.fragments.PastVisitorFragment.class);
        assertTrue(seek(past, "Gopal") != null && seek(past, "Kiran Desai") != null);
        Screens.click(in(past, "textViewFilterBy"));
        // Custom is picked from the popup menu that the filter click opened. The screen then asks
        // the range picker for a result, and that result is fed back by hand.
        DailyHelpJobsTest.pick("Custom");
        Intent pick = shadowOf(visitors).getNextStartedActivityForResult().intent;
        Activity picker = Screens.start(DateRangePickerActivity.class, pick);
        java.util.Calendar day = java.util.Calendar.getInstance();   // the day Kiran Desai came (seed: in 25 h before the start)
        day.setTimeInMillis(Long.parseLong(Screens.rows("visit").stream().filter(v -> "vis2".equals(v.get("id"))).findFirst().get().get("inTime")));
        // The seeded visit's inTime, in epoch milliseconds, picks the day. If that day falls in
        // another month than now, the picker first goes back one month with its previous-month
        // arrow.
        if (day.get(java.util.Calendar.MONTH) != java.util.Calendar.getInstance().get(java.util.Calendar.MONTH)) tap(picker, "\u2039");
        tap(picker, String.valueOf(day.get(java.util.Calendar.DAY_OF_MONTH)));
        Screens.click(Screens.view(picker, "button"));
        shadowOf(visitors).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.settle();
        // After the range is applied, the filter label must read Custom. Only the chosen day's
        // visit may remain.
        assertTrue(Screens.texts(past).toString(), Screens.texts(past).contains("Custom") && seek(past, "Kiran Desai") != null && seek(past, "Gopal") == null);
    }

    /** A push as the messaging service receives it (keys and values); the screen it starts. */
    private static Intent push(String... kv) {
        // Keys and values alternate in kv. The map goes to a freshly created messaging service.
        // The result is the last activity the application started, or null if the service started
        // none.
        java.util.Map<String, String> data = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        org.robolectric.Robolectric.buildService(com.app.nobrokerhood.notifications.DoorFirebaseMessagingService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("gate@fcm").setData(data).build());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A visitor waits at the gate: the guard's entry, then the approval push the server sends for it; the approval screen the push opens. */
    private static Activity approvalPush(String flat, String name, String type, String company) throws Exception {
        return approvalPush(flat, name, type, company, false);
    }

    /** The same; nested: the push's keys come in one "data" JSON, with the time it was sent (a JSON number). */
    private static Activity approvalPush(String flat, String name, String type, String company, boolean nested) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        prefs.PrefsManager.getInstance().putString(app, "user_email", "9000000001");   // as sign-in leaves it
        // The desk's arrival answer gives the visit, with its visitor, and the visit id. The push
        // then gets BUTTON type, that id as identifier, a profile holding the visit and its
        // visitor as person, the approval message in uiData and two button JSON strings.
        org.json.JSONObject arrived = new org.json.JSONObject(desk("visit/arrive", "apartmentId", flat,
                "visitorName", name, "visitorType", type, "company", company, "phone", "9811100009")).getJSONObject("data");
        org.json.JSONObject visit = arrived.getJSONObject("visit");
        org.json.JSONObject profile = new org.json.JSONObject().put("visit", visit).put("profile", new org.json.JSONArray()
                .put(new org.json.JSONObject().put("person", visit.getJSONObject("visitor"))));
        String[] kv = {"messageType", "BUTTON", "title", name + " is at the gate",
                "identifier", arrived.getString("visitId"), "profile", profile.toString(),
                "uiData", new org.json.JSONObject().put("approvalMessage", "Allow " + name + " in?").toString(),
                "button1", "{\"text\":\"Approve\"}", "button2", "{\"text\":\"Deny\"}"};
        if (nested) {
            org.json.JSONObject data = new org.json.JSONObject().put("initiatedDate", System.currentTimeMillis());
            // In the nested form each value stays a string inside one data JSON. Only
            // initiatedDate is a number, so the service has to unpack this shape.
            for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
            kv = new String[]{"data", data.toString()};
        }
        return Screens.start(NotificationActivityForApproval.class, push(kv));
    }

    @Test
    public void approveAndDenyVisitorsFromPush() throws Exception {
        signedIn("usr7");
        Activity card = approvalPush("apt202", "Arjun", "GUEST", "");
        // The card's text is checked in order: message, name, phone, flat.
        assertTrue(Screens.screenText(card), Screens.screenText(card).contains("Allow Arjun in?\nArjun\n9811100009\nA-202"));
        Screens.click(Screens.view(card, "linearLayoutApprove"));
        // Approving changes the card's text to a confirmation, and the server then holds the visit
        // as INSIDE. The second push is a new visit with its own card.
        assertTrue(Screens.screenText(card), Screens.screenText(card).contains("For Arjun for A-202 flat visit"));
        assertEquals(1, visits("apt202", "Arjun", "INSIDE"));
        card = approvalPush("apt202", "Sameer", "DELIVERY", "Zepto");
        Screens.click(Screens.view(card, "linearLayoutDeny"));
        assertEquals(1, visits("apt202", "Sameer", "DENIED"));
    }

    @Test
    public void approvalPushWithNestedDataOpens() throws Exception {
        signedIn("usr7");
        Activity card = approvalPush("apt202", "Arjun", "GUEST", "", true);
        assertTrue(Screens.screenText(card), Screens.screenText(card).contains("Allow Arjun in?\nArjun\n9811100009\nA-202"));
    }

    @Test
    public void anAnswerTheServerRefusesBringsTheCardBack() throws Exception {
        signedIn("usr7");
        Activity card = approvalPush("apt101", "Kabir", "GUEST", "");   // not the resident's flat: the server refuses the answer (403)
        Screens.click(Screens.view(card, "linearLayoutApprove"));
        assertEquals("Something went wrong", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After the error toast the card shows its question again, and the visit stays PENDING on
        // the server.
        assertTrue(Screens.screenText(card), Screens.screenText(card).contains("Allow Kabir in?"));
        assertEquals(1, visits("apt101", "Kabir", "PENDING"));
    }

    @Test
    public void sosWaitsForTheGuard() throws Exception {
        signedIn("usr1");
        Activity step1 = tile(SosStep1Activity.class, "SOS");
        Screens.click(Screens.view(step1, "medicalHealthRelativeLayout"));
        Activity step2 = Screens.startNext(step1);
        Screens.settle(3000);   // the 7 s countdown, then the alert goes out
        // The raised alert is found by user and RAISED status. Its id is what the desk
        // acknowledges and what the database path names.
        Map<String, String> sos = Screens.rows("sos").stream().filter(e -> "usr1".equals(e.get("userId")) && "RAISED".equals(e.get("status"))).findFirst().get();
        assertEquals("MEDICAL_HEALTH", sos.get("emergencyType"));
        desk("sos/acknowledge", "sosId", sos.get("id"), "guardId", "grd1");
        // the server marks it in the realtime database, where the screen listens
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("/society/soc1/sos/" + sos.get("id") + "/status").setValue("ACKNOWLEDGED");
        Screens.settle();
        assertTrue(Screens.screenText(step2).contains("Acknowledged by\nRamesh Kumar\n(Security)"));
        Screens.click(Screens.view(step2, "dismissTextView"));
        // This reads the map fetched before the dismiss, so it holds only if Screens.rows returns
        // the server's own row maps.
        assertEquals("DISMISSED", sos.get("status"));
        assertTrue(step2.isFinishing());
    }

    @Test
    public void familySosFromPush() throws Exception {
        signedIn("usr3");
        android.content.Context app = RuntimeEnvironment.getApplication();
        prefs.PrefsManager.getInstance().putString(app, "user_email", "9000000003");   // as sign-in leaves it
        // usr2, another member of the flat, raises a fire alert by posting to the server's root
        // path. The push carrying the new alert's id then opens the family SOS screen for usr3.
        String raised = post("", "usr2", "emergencyType", "FIRE_GASLEAK", "apartmentId", "bpt201", "societyId", "soc1");
        Activity alert = Screens.start(FamilySosActivity.class, push("messageType", "GENERAL", "title", "SOS from your flat",
                "bigMessage", "Vikram Shetty raised a fire alert", "smallMessage", "B-201", "deepLink", "sos/requested", "sosId", field(raised, "id")));
        assertTrue(Screens.screenText(alert).contains("Fire or gas leak\nVikram Shetty\nFlat No: B-201"));
    }

    @Test
    public void gatePassWithItemsAndPhoto() throws Exception {
        signedIn("usr1");
        Activity visitors = tile(VisitorsActivity.class, "Visitors");
        visitorPush();
        Screens.click(inRow(visitors, "Amazon, Ravi", "buttonGatePass"));
        Activity pass = Screens.startNext(visitors);
        Screens.click(Screens.view(pass, "sendGatePassTextView"));   // nothing chosen: nothing is sent
        // Sending with no item, note or media chosen must create no gatepass row.
        assertTrue(Screens.rows("gatepass").isEmpty());
        tap(pass, "Parcel");
        tap(pass, "Cash");
        type(pass, "aboutEditText", "Return the old router");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click(Screens.view(pass, "uploadPhotoLinearLayout"));
        androidx.appcompat.app.AlertDialog pick = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A 40x30 PNG is written to the cache dir. It is returned as the library picker's result,
        // as a file URI.
        java.io.File photo = new java.io.File(pass.getCacheDir(), "router.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        pick.getListView().performItemClick(null, 1, 1);   // Choose from Library
        Intent chooser = shadowOf(pass).getNextStartedActivityForResult().intent;
        shadowOf(pass).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Screens.settle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // action_icon starts the recording, and after 2 s the status reads Listening. A second
        // press stops it, and action_icon_send attaches it.
        Screens.click(Screens.view(pass, "recordAudioLinearLayout"));   // a voice note: record, stop, send
        View note = page(pass, com.app.nobrokerhood.fragments.SendVoiceNoteDialog.class);
        Screens.click(in(note, "action_icon"));
        Screens.settle(2000);
        assertEquals("Listening", ((android.widget.TextView) in(note, "voice_message_status_text")).getText().toString());
        Screens.click(in(note, "action_icon"));
        Screens.click(in(note, "action_icon_send"));
        Screens.click(Screens.view(pass, "sendGatePassTextView"));
        Map<String, String> sent = Screens.rows("gatepass").get(0);
        assertEquals("vis1", sent.get("visitId"));
        // Items are stored in a different order from the taps, with the note under text_note. The
        // photo and the voice note must point to uploaded /files/ paths.
        assertEquals("{\"text_note\":\"Return the old router\",\"items\":[\"Cash\",\"Parcel\"]}", sent.get("note"));
        assertTrue(sent.get("images"), sent.get("images").contains("/files/"));
        assertTrue(sent.get("voiceNote"), sent.get("voiceNote").startsWith("[\"") && sent.get("voiceNote").contains("/files/"));
    }

    /** A neighbour orders the resident cook's dish: the food-order push and the approval screen it opens. */
    private static Activity foodOrderPush(String id, String dish, String customer) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        prefs.PrefsManager.getInstance().putString(app, "user_email", "9000000001");   // as sign-in leaves it
        // The order JSON is built by string joining, so id, dish and customer must hold no quotes.
        // Quantity is a JSON number and price a string.
        String order = "{\"header\":{\"origin\":\"home-chef\"},\"body\":{\"id\":\"" + id + "\"},\"dishInfo\":{\"name\":\"" + dish
                + "\",\"orderType\":\"Pickup\",\"description\":\"Home style\",\"price\":\"180\",\"picture\":[]},"
                + "\"orderInfo\":{\"quantity\":2,\"pickUpTime\":\"7:30 PM\"},\"customerInfo\":{\"name\":\"" + customer + "\",\"phone\":\"9000000007\",\"apartment\":\"A-202\"}}";
        return Screens.start(com.app.nobrokerhood.foodorder.FoodOrderApprovalActivity.class,
                push("messageType", "food-order", "title", "New order", "bigMessage", customer + " ordered " + dish, "uiData", order));
    }

    @Test
    public void acceptAndDeclineFoodOrders() throws Exception {
        signedIn("usr1");
        Activity first = foodOrderPush("ord-71", "Veg biryani", "Ravi Kumar");
        assertTrue(Screens.screenText(first).contains("Veg biryani\nPickup\nHome style\nQuantity:\n2\n₹180.00\nPick-up:\n7:30 PM\nRavi Kumar\nA-202"));
        Screens.click(Screens.view(first, "acceptLinearLayout"));
        assertTrue(first.isFinishing());   // the only order was answered
        Activity second = foodOrderPush("ord-72", "Paneer roll", "Ravi Kumar");
        Screens.click(Screens.view(second, "rejectLinearLayout"));
        assertTrue(second.isFinishing());
        // Each answer must be stored on the server with its order id, as Accepted or Declined.
        assertTrue(Screens.rows("foodorder").stream().anyMatch(o -> "ord-71".equals(o.get("orderId")) && "Accepted".equals(o.get("state"))));
        assertTrue(Screens.rows("foodorder").stream().anyMatch(o -> "ord-72".equals(o.get("orderId")) && "Declined".equals(o.get("state"))));
    }

    @Test
    public void pinlessEntryAtTheGate() throws Exception {
        androidx.fragment.app.FragmentActivity home = (androidx.fragment.app.FragmentActivity) signedIn("usr1");
        prefs.PrefsManager.getInstance().putString(home, "user_email", "9000000001");   // as sign-in leaves them
        prefs.PrefsManager.getInstance().putString(home, "passcode_pref", "482913");
        // The shadow adapter is switched on, and the message sheet is shown as the More menu shows
        // it. Continue must then replace it with the scanning sheet, which lists exactly four
        // texts in order.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        com.app.nobrokerhood.fragments.PinLessBottomMessageDialog.Companion.showMessageDialog(home.getSupportFragmentManager(), "pinless");   // the More menu's item
        Screens.settle();
        Screens.click(in(page(home, com.app.nobrokerhood.fragments.PinLessBottomMessageDialog.class), "continueTextView"));
        View scanning = page(home, com.app.nobrokerhood.fragments.PinLessBottomScanningDialog.class);
        assertEquals(java.util.List.of("Asha Rao", "A-101", "Telling the gate you are here…", "Close"), Screens.texts(scanning));
        // the gate's reader hears the beacon: the server marks the entry in the realtime database
        java.util.Map<String, Object> entry = new java.util.HashMap<>();
        entry.put("updatedTime", System.currentTimeMillis());
        entry.put("gateName", "Main Gate");
        // The server's side of an entry is written to society/soc1/beacon/per1: a time and a gate
        // name. The scanning sheet must turn into the success sheet.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("society/soc1/beacon/per1").setValue(entry);
        Screens.settle(300);   // the success sheet closes itself after 5 s
        assertEquals(java.util.List.of("Asha Rao", "The gate let you in", "Done"),
                Screens.texts(page(home, com.app.nobrokerhood.fragments.PinLessBottomSuccessDialog.class)));
    }

    @Test
    public void pinlessSuccessSheetClosesAfterTheAppIsLeft() throws Exception {
        Activity started = signedIn("usr1");
        // The home screen is rebuilt under an ActivityController so its lifecycle can be driven.
        // The success sheet is shown, the screen is stopped within the 5 s, the looper is advanced
        // 6 s and the screen resumed. The sheet's tag must then be gone.
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = org.robolectric.Robolectric.buildActivity(started.getClass(), started.getIntent()).setup();
        androidx.fragment.app.FragmentManager sheets = ((androidx.fragment.app.FragmentActivity) screen.get()).getSupportFragmentManager();
        Screens.settle();
        com.app.nobrokerhood.fragments.PinLessBottomSuccessDialog.Companion.showSuccessDialog(sheets, "pinless");   // as the scanning sheet shows it when the gate lets you in
        Screens.settle(300);
        screen.pause().saveInstanceState(new android.os.Bundle()).stop();   // the user leaves the app within the 5 s
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        screen.start().resume();
        Screens.settle(300);
        assertEquals(null, sheets.findFragmentByTag("pinless"));
    }

    /** The profile tab's beacon row, as the remote configuration lists it ("profile_option_v1"), opens the beacon screen. */
    private static Activity beaconFromProfile(boolean bluetoothOn) throws Exception {
        Activity home = signedIn("usr1");
        prefs.PrefsManager.getInstance().putString(home, "user_email", "9000000001");   // as sign-in leaves them
        prefs.PrefsManager.getInstance().putString(home, "passcode_pref", "482913");
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        com.google.firebase.remoteconfig.FirebaseRemoteConfig config = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        // Remote config defaults add the beacon row to the profile tab. They are cleared in
        // finally even if a tap fails, so later tests see no extra row.
        config.setDefaultsAsync(Map.<String, Object>of("profile_option_v1", "[{\"title\":\"Gate beacon\",\"iconUrl\":\"ic_user\",\"action\":\"BEACON\"}]"));
        try {
            Screens.settle(300);
            tap(home, "Profile");
            tap(home, "Gate beacon");
        } finally {
            config.setDefaultsAsync(Map.of());
            Screens.settle(300);
        }
        // The beacon screen returned is the one the row's tap started; the config has already been
        // cleared.
        return Screens.startNext(home);
    }

    /** What the phone advertises: the manufacturer data of the last advertisement, in hex. */
    private static String advertised() {
        // Reads the last advertising data from the shadow advertiser and hex-encodes the
        // manufacturer data under id 76. null means nothing was advertised.
        android.bluetooth.le.AdvertiseData data = ((org.robolectric.shadows.ShadowBluetoothLeAdvertiser) org.robolectric.shadow.api.Shadow.extract(
                android.bluetooth.BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser())).getLastAdvertisingData();
        if (data == null) return null;
        StringBuilder hex = new StringBuilder();
        // For a byte, Formatter adds 256 to a negative value before printing, so -68 prints as bc,
        // two lowercase digits per byte.
        for (byte b : data.getManufacturerSpecificData().get(76)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Test
    public void beaconFromTheProfile() throws Exception {
        Activity beacon = beaconFromProfile(true);
        assertTrue(Screens.screenText(beacon).startsWith("Hold your phone near the gate"));
        // an AltBeacon of the flat's passcode: 00000000-0000-0000-0000-000000482913, major 1, minor 2, power -68
        assertEquals("beac00000000000000000000000000482913" + "00010002bc00", advertised());
        Screens.settle(2500);   // it advertises for 6 s, then closes; Bluetooth was on and stays on
        assertTrue(beacon.isFinishing());
        assertTrue(android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void beaconTurnsBluetoothOnFirst() throws Exception {
        // Bluetooth starts off: the screen must switch it on and advertise nothing yet. The test
        // then sends the STATE_ON broadcast itself.
        Activity beacon = beaconFromProfile(false);
        assertTrue(android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(null, advertised());   // it waits for the adapter to say it is on
        beacon.sendBroadcast(new Intent(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, android.bluetooth.BluetoothAdapter.STATE_ON));
        Screens.settle(300);
        assertEquals("beac00000000000000000000000000482913" + "00010002bc00", advertised());
    }

    /** Beacons that the phone's scan ranges now, as the beacon library hands them to the screens that observe it. */
    private static void ranged(String id1) {
        // Sets the ranged-beacon LiveData of the region named backgroundRegion, with no ids, which
        // the screens observe. After the call it holds one beacon only, with id1 as given, id2 1
        // and id3 2.
        org.altbeacon.beacon.BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication())
                .getRegionViewModel(new org.altbeacon.beacon.Region("backgroundRegion", null, null, null)).getRangedBeacons()
                .setValue(java.util.List.of(new org.altbeacon.beacon.Beacon.Builder().setId1(id1).setId2("1").setId3("2").build()));
        Screens.settle(300);
    }

    @Test
    public void nearbyGuardLetsYouInFromTheScan() throws Exception {
        androidx.fragment.app.FragmentActivity home = (androidx.fragment.app.FragmentActivity) signedIn("usr1");
        prefs.PrefsManager.getInstance().putString(home, "user_email", "9000000001");   // as sign-in leaves them
        prefs.PrefsManager.getInstance().putString(home, "passcode_pref", "482913");
        // Location and Bluetooth permissions, the adapter and the GPS provider are all switched on
        // before the scan sheet is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.BLUETOOTH_ADVERTISE, android.Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((android.location.LocationManager) home.getSystemService(android.content.Context.LOCATION_SERVICE)).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // a home grid item whose server configuration names the dialog to show
        new app.home.carousel.HomeCarouselHelper().showDialogByName(com.app.nobrokerhood.fragments.NearByAmenitiesScanDialogueFragment.class.getName(), home.getSupportFragmentManager());
        Screens.settle();
        View scan = page(home, com.app.nobrokerhood.fragments.NearByAmenitiesScanDialogueFragment.class);
        assertTrue(Screens.texts(scan).toString(), Screens.texts(scan).contains("Looking for doors and guards near you"));
        ranged("aa103103-0000-0000-0000-f4911ba9ffa2");   // the Service Gate guard's phone (passcode 103103)
        tap(scan, "Service Gate");
        // the phone asks that guard: 00000000-0000-0000-<rr><rr>-<guard's passcode><flat's passcode>
        String asked = advertised();
        // In the hex of what the phone asks, characters 20 to 23 are one byte written twice.
        // Characters 24 to 35 are the guard's passcode and then the flat's. Ranging that same id
        // back makes the sheet report that the guard let the user in.
        assertTrue(asked, asked.startsWith("beac0000000000000000") && asked.substring(24, 36).equals("103103482913")
                && asked.substring(20, 22).equals(asked.substring(22, 24)));
        ranged("00000000-0000-0000-" + asked.substring(20, 24) + "-103103482913");   // the guard's phone answers
        assertEquals("The guard let you in", ((android.widget.TextView) in(scan, "tv_access_status_title")).getText().toString());
    }

    private static Activity gateTap(String tile) {
        // Opens the notify-gate screen with its tile title and taps one of its tiles by label.
        // Callers then take the screen that tap started from the returned gate screen.
        Activity gate = tile(NotifyGateActivity.class, "Notify gate");
        tap(gate, tile);
        return gate;
    }
}
