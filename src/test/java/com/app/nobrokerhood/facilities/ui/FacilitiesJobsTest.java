/*
 * Robolectric tests of the amenities and classes screen, opened with the home tile's intent built
 * from the signed-in user's society and apartment. Labels are tapped through clickText, which
 * collects every visible match in depth-first order and taps the one at the given index, so
 * repeated labels such as "Book" are told apart by position. Dialogs and sheets are reached
 * through ShadowDialog's latest dialog. Each test checks both the shown text and the rows
 * Screens.rows returns for a kind, and several count the rows before acting to prove that exactly
 * one row, or none, was added.
 */
package com.app.nobrokerhood.facilities.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.nobrokerhood.Screens;

import app.util.DoorUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Amenities and classes from the home tile: book a slot or a class, my bookings, cancel, book again. */
@RunWith(RobolectricTestRunner.class)
public class FacilitiesJobsTest {

    @Before
    public void signIn() throws Exception {
        // amenities() reads the society and apartment of this signed-in user from DoorUtilities,
        // so sign-in must come first.
        Screens.signIn("usr1");
    }

    /** The intent of the home tile FACILITY_FEATURE. */
    private static Activity amenities() {
        // The intent carries the current society id and apartment id, followed by false and two
        // nulls, matching the home tile's call.
        Activity a = Screens.start(FacilitiesActivity.class,
                FacilitiesActivity.createIntent(RuntimeEnvironment.getApplication(),
                        DoorUtilities.getInstance().getSocietyId(RuntimeEnvironment.getApplication()),
                        DoorUtilities.getInstance().getApartment2().getId(), false, null, null));
        // Lets the screen finish loading its lists before any test looks for labels.
        Screens.settle();
        return a;
    }

    /** Clicks the nearest clickable view around the index-th view showing the text. */
    static void clickText(View root, String text, int index) {
        // All matches are gathered so that the index can choose among duplicates; for example,
        // index 1 picks the second "Book". Fewer than index+1 matches fails with a dump of the
        // texts under the root.
        List<View> found = new ArrayList<>();
        find(root, text, found);
        if (found.size() <= index) throw new AssertionError("no " + text + " in\n" + Screens.texts(root));
        View v = found.get(index);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        Screens.click(v);
    }

    /**
     * Unlike AdminJobsTest.find, the search does not stop at the first match: a parent is added
     * before its children and siblings follow child order. A hidden view ends the search of its
     * subtree.
     */
    private static void find(View v, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
    }

    /**
     * This covers only the activity's window; dialogs are searched through ShadowDialog instead.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static Map<String, String> row(String kind, String key, String value) throws Exception {
        for (Map<String, String> r : Screens.rows(kind)) if (value.equals(r.get(key))) return r;
        return null;
    }

    /** Badminton tomorrow evening on Court 2 for Asha and a suggested guest; the booking is to be paid. */
    @Test
    public void bookCourtForTwoAndGoToPay() throws Exception {
        Activity a = amenities();
        int before = Screens.rows("booking").size();
        clickText(root(a), "Book", 1); // Badminton Court
        clickText(root(a), "Tomorrow", 0);
        clickText(root(a), "Court 2", 0);
        clickText(root(a), "Evening", 0);
        // The search is limited to the slot list so that the same time text elsewhere on screen is
        // not picked.
        clickText(Screens.view(a, "rvAvailableTimeSlots"), "07:00 - 08:00", 0);
        clickText(root(a), "Kiran Das", 0); // a suggested user joins
        Screens.click(Screens.view(a, "cbBookingACK"));
        Screens.click(Screens.view(a, "tv_book_button"));
        String shown = Screens.screenText(a);
        // The slot chosen as "07:00 - 08:00" must show on the confirmation in 12-hour form as
        // "07:00 PM - 08:00 PM".
        assertTrue(shown, shown.contains("Booking confirmed") && shown.contains("Court 2") && shown.contains("07:00 PM - 08:00 PM"));
        List<Map<String, String>> bookings = Screens.rows("booking");
        assertEquals(before + 1, bookings.size());
        Map<String, String> b = bookings.get(bookings.size() - 1);
        // The unit id of the court that was picked is stored on the booking.
        assertEquals("fac2-u2", b.get("unitId"));
        assertTrue(b.get("people"), b.get("people").contains("Kiran Das"));
        clickText(root(a), "Pay ₹236.00", 0);
        // The pay tap starts an activity, and getNextStartedActivity returns the intent it
        // started.
        android.content.Intent pay = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("com.app.nobrokerhood.maintenance.ui.MaintenanceActivity", pay.getComponent().getClassName());
        // The invoice id passed to the payment screen must equal the booking's billId, which ties
        // the payment to this booking.
        assertEquals(b.get("billId"), pay.getStringExtra("invoice_id"));
        // the slot is busy for the next booking
        a = amenities();
        clickText(root(a), "Book", 1);
        clickText(root(a), "Tomorrow", 0);
        clickText(root(a), "Court 2", 0);
        clickText(root(a), "Evening", 0);
        List<View> slot = new ArrayList<>();
        find(Screens.view(a, "rvAvailableTimeSlots"), "07:00 - 08:00", slot);
        View row = slot.get(0);
        while (!row.isClickable()) row = (View) row.getParent();
        assertFalse(row.isEnabled());
    }

    /** A slot picked but the terms left unticked: the book button stays off until they are ticked. */
    @Test
    public void bookingWaitsForTheTerms() throws Exception {
        Activity a = amenities();
        clickText(root(a), "Book", 1); // Badminton Court
        clickText(root(a), "Tomorrow", 0);
        clickText(root(a), "Court 1", 0);
        clickText(root(a), "Evening", 0);
        clickText(Screens.view(a, "rvAvailableTimeSlots"), "07:00 - 08:00", 0);
        // With a slot picked, the button stays disabled until the acknowledgement box is ticked.
        assertFalse(Screens.view(a, "tv_book_button").isEnabled());
        Screens.click(Screens.view(a, "cbBookingACK"));
        assertTrue(Screens.view(a, "tv_book_button").isEnabled());
    }

    /** My Family: one member picked by a tap on the row, another by a tap on the tick box; both join the booking. */
    @Test
    public void bookCourtWithFamilyPickedByRowAndBox() throws Exception {
        Activity a = amenities();
        clickText(root(a), "Book", 1); // Badminton Court
        clickText(root(a), "Tomorrow", 0);
        clickText(root(a), "Court 1", 0);
        clickText(root(a), "Evening", 0);
        clickText(Screens.view(a, "rvAvailableTimeSlots"), "08:00 - 09:00", 0);
        clickText(root(a), "My Family", 0);
        // My Family opens a dialog, and its window is searched for the members.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(sheet, "Ravi Rao", 0); // the row
        List<View> nila = new ArrayList<>();
        find(sheet, "Nila Rao", nila);
        // The second member's checkbox is looked up by resource name inside the row that holds the
        // name, so the tick-box path is covered as well as the row tap.
        Screens.click(((View) nila.get(0).getParent()).findViewById(a.getResources().getIdentifier("nameCheckbox", "id", a.getPackageName())));
        clickText(sheet, "Add", 0);
        Screens.click(Screens.view(a, "cbBookingACK"));
        Screens.click(Screens.view(a, "tv_book_button"));
        List<Map<String, String>> bookings = Screens.rows("booking");
        String people = bookings.remove(bookings.size() - 1).get("people"); // taken out: the other tests list the flat's bookings
        assertTrue(people, people.contains("Ravi Rao") && people.contains("Nila Rao"));
    }

    @Test
    public void subscribeToClass() throws Exception {
        Activity a = amenities();
        clickText(root(a), "Classes", 0);
        clickText(root(a), "Subscribe", 0); // Swimming Lessons
        // The subscribe tap opens a confirmation, and its positive button completes the
        // subscription.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Screens.click(confirm.findViewById(a.getResources().getIdentifier("btn_positive", "id", a.getPackageName())));
        String shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("Swimming Lessons"));
        boolean subscribed = false;
        // The flag is ORed over every row, so it ends true if any row links class fcl1 to the
        // signed-in user.
        for (Map<String, String> r : Screens.rows("classsub")) subscribed |= "fcl1".equals(r.get("classId")) && "usr1".equals(r.get("userId"));
        assertTrue(subscribed);
    }

    /** My bookings: cancel tomorrow's swim, then book the same slot again from the cancelled card. */
    @Test
    public void cancelBookingAndBookItAgain() throws Exception {
        Activity a = amenities();
        clickText(root(a), "My Bookings", 0);
        clickText(root(a), "Cancel booking", 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Screens.click(confirm.findViewById(a.getResources().getIdentifier("btn_positive", "id", a.getPackageName())));
        // The first "Cancel booking" card is expected to be booking bk2.
        assertEquals("CANCELLED", row("booking", "id", "bk2").get("status"));
        String shown = Screens.screenText(a);
        clickText(root(a), "Book again", 0);
        Dialog again = ShadowDialog.getLatestDialog();
        // The button is found inside the dialog that "Book again" opened.
        clickText(again.getWindow().getDecorView(), "Book this slot", 0);
        shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("Booking confirmed") && shown.contains("Swimming Pool"));
        // The last stored row is the new booking; its facility, start time and status must match
        // the slot that was cancelled.
        Map<String, String> b = Screens.rows("booking").get(Screens.rows("booking").size() - 1);
        assertEquals("fac1", b.get("facilityId"));
        assertEquals("07:00", b.get("fromTime"));
        assertEquals("SUCCESSFUL", b.get("status"));
    }

    /** A past booking's slot is over: "Book again" shows it not available and will not book it. */
    @Test
    public void pastSlotCannotBeBookedAgainAsIs() throws Exception {
        Activity a = amenities();
        clickText(root(a), "My Bookings", 0);
        androidx.recyclerview.widget.RecyclerView list = Screens.view(a, "rv_facility_bookings");
        // Scrolling to the end makes the RecyclerView bind the last card, the past booking, so its
        // views exist to be searched.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle();
        clickText(list, "Book again", 0); // Badminton Court, two days ago
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int id = a.getResources().getIdentifier("book_slot", "id", a.getPackageName());
        // A slot that is over leaves the book button not clickable and shows the not-available
        // text.
        assertFalse(sheet.findViewById(id).isClickable());
        assertEquals(View.VISIBLE, sheet.findViewById(a.getResources().getIdentifier("not_available_text_time", "id", a.getPackageName())).getVisibility());
        int before = Screens.rows("booking").size();
        // The button is clicked anyway with performClick; the row count must stay unchanged.
        sheet.findViewById(id).performClick();
        Screens.settle();
        assertEquals(before, Screens.rows("booking").size());
    }

    /** Subscribe to Evening Yoga, then unsubscribe from it in My Bookings: the subscription is gone. */
    @Test
    public void unsubscribeFromClass() throws Exception {
        Activity a = amenities();
        clickText(root(a), "Classes", 0);
        clickText(root(a), "Subscribe", 1); // Evening Yoga
        Screens.click(ShadowDialog.getLatestDialog().findViewById(a.getResources().getIdentifier("btn_positive", "id", a.getPackageName())));
        // A non-null row means the subscription was stored.
        assertTrue(row("classsub", "classId", "fcl2") != null);
        a = amenities();
        clickText(root(a), "My Bookings", 0);
        // Switches My Bookings to the class tab so that the class cards are listed.
        Screens.click(Screens.view(a, "tv_class_tab"));
        View card = Screens.view(a, "rv_class_bookings");
        String shown = Screens.texts(card).toString();
        assertTrue(shown, shown.contains("Evening Yoga"));
        clickText(card, "Unsubscribe", 0); // the ongoing class comes first
        Screens.click(ShadowDialog.getLatestDialog().findViewById(a.getResources().getIdentifier("btn_positive", "id", a.getPackageName())));
        // After unsubscribing, no row for class fcl2 may remain.
        assertEquals(null, row("classsub", "classId", "fcl2"));
        // The same card view is read again to confirm the class is no longer listed.
        shown = Screens.texts(card).toString();
        assertFalse(shown, shown.contains("Evening Yoga"));
    }

    /** Taps the day (today plus the given days) in the shown date-range picker's month grids. */
    private static boolean pickDay(View v, int days) {
        // Midnight UTC of today plus days, as epoch millis, which is the value compared against
        // the month grid's adapter items; for days = 1 this is tomorrow at 00:00 UTC. The date
        // itself comes from the default zone.
        Long day = java.time.LocalDate.now().plusDays(days).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
        if (v instanceof android.widget.GridView) {
            android.widget.GridView g = (android.widget.GridView) v;
            for (int p = 0; p < g.getAdapter().getCount(); p++)
                if (day.equals(g.getAdapter().getItem(p))) return g.performItemClick(g.getChildAt(p - g.getFirstVisiblePosition()), p, p);
        }
        // Recurses into children and stops at the first grid that holds the day.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (pickDay(((ViewGroup) v).getChildAt(i), days)) return true;
        return false;
    }

    private static void pickRange(Activity a, int from, int to) {
        Screens.click(Screens.view(a, "tvMultidayDateRangePicker"));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Both taps must land; from and to are day offsets from today.
        assertTrue(pickDay(picker, from) && pickDay(picker, to));
        Screens.click(picker.findViewById(a.getResources().getIdentifier("confirm_button", "id", a.getPackageName())));
    }

    /** The guest room for two nights from tomorrow (at most three in a row), in Room 2: booked, to be paid. */
    @Test
    public void bookGuestRoomForTwoNights() throws Exception {
        Activity a = amenities();
        androidx.recyclerview.widget.RecyclerView list = Screens.view(a, "rv_facilities");
        // The guest room is the last facility, so the list is scrolled to bind its card.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle();
        clickText(list, "Book", 1); // Guest Room
        // A range from day 1 to day 5 is refused with a toast, because only three consecutive days
        // are allowed.
        pickRange(a, 1, 5);
        assertEquals("Booking allowed for 3 consecutive days only.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        pickRange(a, 1, 3);
        // Days 1 to 3 are shown as "2 Days".
        assertEquals("2 Days", ((TextView) Screens.view(a, "tvMultidayDuration")).getText().toString());
        clickText(root(a), "Room 2", 0);
        Screens.click(Screens.view(a, "cbBookingACK"));
        Screens.click(Screens.view(a, "tv_book_button"));
        String shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("Booking confirmed") && shown.contains("Clubhouse, Room 2") && shown.contains("Pay ₹3,000.00"));
        Map<String, String> b = Screens.rows("booking").get(Screens.rows("booking").size() - 1);
        assertEquals("fac4-u2", b.get("unitId"));
        // Start and end are stored as ISO dates: tomorrow, and three days from today.
        assertEquals(java.time.LocalDate.now().plusDays(1).toString(), b.get("date"));
        assertEquals(java.time.LocalDate.now().plusDays(3).toString(), b.get("endDate"));
    }
}
