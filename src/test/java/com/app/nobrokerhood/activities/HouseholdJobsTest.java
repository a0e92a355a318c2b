/*
 * Robolectric tests that drive the household part of the profile tab end to end, from a signed-in
 * user through one profile option to a check on the stored data. Each test enters through
 * fromProfile, acts on views looked up by their id names, and then asserts either on the visible
 * text through assertShows or on a row read back with row. OTP steps take the code from the newest
 * Screens.outbox entry. Picker results are fed back by hand as content uris that shared and photo
 * build. Tests share the same seeded rows, so some of them put changed values back before they
 * end.
 */
package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.Screens;
import com.app.nobrokerhood.newnobrokerhood.document_repository.ui.SocietyDocumentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import prefs.PrefsManager;

import static com.app.nobrokerhood.admin.AdminJobsTest.click;
import static com.app.nobrokerhood.admin.AdminJobsTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile and household: details, flats, family, tenants, vehicles, documents, intercom, settings, attendance. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdJobsTest {

    /** The screen that the profile tab's option starts, for the signed-in user. */
    private static Activity fromProfile(String userId, String option) throws Exception {
        // Signing in comes before the splash starts, so the splash begins from the saved user
        // rather than from a new install.
        Screens.signIn(userId);
        // what the sign-in saves for a verified user
        PrefsManager.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "userVerifiedPref", true);
        // The screen the splash starts is taken as home. The tab and the option are clicked by
        // their visible labels, so renaming either label breaks every test that calls this helper.
        Activity home = Screens.startNext(Screens.start(DoorSplashScreen.class, null));
        click(home, "Profile");
        click(home, option);
        return Screens.startNext(home);
    }

    /**
     * Each expected text only has to appear somewhere in the whole screen text, as a substring, so
     * "A-101" would also match inside a longer label. On failure the message carries the full
     * screen text.
     */
    private static void assertShows(Activity a, String... texts) {
        String screen = Screens.screenText(a);
        for (String t : texts) assertTrue(t + " not in\n" + screen, screen.contains(t));
    }

    /**
     * Linear scan that returns the first row of that kind whose column equals value, or null if
     * none matches. Callers that chain .get(...) therefore fail with a NullPointerException rather
     * than an assertion when the row is missing. value.equals tolerates rows that lack the column.
     */
    private static Map<String, String> row(String kind, String key, String value) throws Exception {
        for (Map<String, String> r : Screens.rows(kind)) if (value.equals(r.get(key))) return r;
        return null;
    }

    /** Confirms the dialog shown last. */
    private static void yes() {
        // Only works when the newest dialog is an androidx AlertDialog; a framework dialog fails
        // this cast.
        Screens.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The OTP of the last SMS the server sent (its first word after the address). */
    private static String lastOtp() throws Exception {
        // An empty outbox makes get(-1) throw.
        List<String> sent = Screens.outbox();
        // For an entry shaped "prefix: 123456 rest", replaceFirst removes everything up to the
        // first ": ", and split then yields "123456" as word zero.
        return sent.get(sent.size() - 1).replaceFirst("^[^:]*: ", "").split(" ")[0];
    }

    @Test
    public void editMyDetails() throws Exception {
        Activity details = fromProfile("usr1", "My Details");
        assertShows(details, "Asha Rao", "+91 9000000001", "A-101, Green Meadows");
        ((TextView) Screens.view(details, "nameEditText")).setText("Asha Kumari Rao");
        // The save click is expected to reach the server directly; the check reads the stored user
        // row, not the field.
        Screens.click(Screens.view(details, "saveTextView"));
        assertEquals("Asha Kumari Rao", row("user", "id", "usr1").get("name"));
        ((TextView) Screens.view(details, "nameEditText")).setText("Asha Rao"); // the seed's name again, for other tests
        Screens.click(Screens.view(details, "saveTextView"));
    }

    @Test
    public void myFlatsAndAddingOne() throws Exception {
        Activity flats = fromProfile("usr1", "My Flats");
        assertShows(flats, "A-101", "Green Meadows", "Owner");
        Screens.click(Screens.view(flats, "add_image_view"));
        Activity add = Screens.startNext(flats);
        assertShows(add, "Select Society");
        // Continuing before any society is chosen has to stop at the toast and start nothing.
        Screens.click(Screens.view(add, "relativeLayoutButton"));
        assertEquals("Please select society name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addFamilyMember() throws Exception {
        Activity family = fromProfile("usr1", "Family Members");
        assertShows(family, "Ravi Rao", "Nila Rao");
        click(family, "Add a new Family Member");
        ((TextView) Screens.view(family, "nameEditText")).setText("Kavya Rao");
        ((TextView) Screens.view(family, "numberEditText")).setText("9000000012");
        // Name and number go in on the first step; the member is only created after "ADD MEMBER"
        // and the OTP below.
        Screens.click(Screens.view(family, "nextTextView"));
        click(family, "ADD MEMBER");
        // the new member's phone is verified by an OTP; the screen answers the fragment that asked
        Activity otp = Screens.startNext(family);
        ((TextView) Screens.view(otp, "pin_hidden_edittext")).setText(lastOtp());
        Screens.click(Screens.view(otp, "verifyButton"));
        // Robolectric does not pass results between activities itself. The OTP screen's result
        // code and intent are delivered to the family screen under the intent it started for a
        // result.
        shadowOf(family).receiveResult(shadowOf(family).getNextStartedActivityForResult().intent,
                shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        // Lets the work queued by the result finish before the family row is read.
        Screens.settle();
        assertEquals("usr1", row("family", "name", "Kavya Rao").get("userId"));
    }

    @Test
    public void familyMemberPhoto() throws Exception {
        // a family member's new photo reaches the server as a file (it went with no file part)
        Activity family = fromProfile("usr1", "Family Members");
        // The match may be a text view deep inside the list item, so the loop climbs parents until
        // it reaches the layout that also holds the photo icon.
        View nila = com.app.nobrokerhood.admin.AdminJobsTest.find(Screens.view(family, "familyRecyclerView"), "Nila Rao");
        while (nila.findViewById(R.id.flatTypeImageView) == null) nila = (View) nila.getParent();
        Screens.click(nila.findViewById(R.id.flatTypeImageView));
        // nothing on the screen starts a picker: the gallery's answer comes back under 1203
        ((MyFamilyMemberActivity) family).onActivityResult(1203, Activity.RESULT_OK, new Intent().setData(photo(family, "nila.jpg")));
        // A longer settle, so the upload started by the result can complete before the row is
        // checked.
        Screens.settle(3000);
        // "/files/" in the stored photo value is the sign that it was uploaded as a file. The
        // failure message prints the whole row, and the test fails if the photo field is absent.
        assertTrue(String.valueOf(row("family", "id", "fam2")), row("family", "id", "fam2").getOrDefault("photo", "").contains("/files/"));
    }

    @Test
    public void newFamilyMemberWithAPhoto() throws Exception {
        // the add screen's "Add Photo" opens the picker, and the picked photo goes with the new member
        Activity family = fromProfile("usr1", "Family Members");
        click(family, "Add a new Family Member");
        ((TextView) Screens.view(family, "nameEditText")).setText("Tara Rao");
        Screens.click(Screens.view(family, "nextTextView"));
        // Granting storage up front lets the picker open at once instead of waiting on a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click(Screens.view(family, "addPhotoTextView"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Choose from Library
        shadowOf(family).receiveResult(shadowOf(family).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo(family, "tara.jpg")));
        Screens.settle(3000);
        click(family, "ADD MEMBER");
        assertTrue(String.valueOf(row("family", "name", "Tara Rao")), row("family", "name", "Tara Rao").getOrDefault("photo", "").contains("/files/"));
    }

    @Test
    public void tenantsOfALetOutFlat() throws Exception {
        Activity flats = fromProfile("usr2", "My Flats");
        click(flats, "B-201");
        Activity flat = Screens.startNext(flats);
        click(flat, "Manage Tenants");
        assertShows(flat, "Meera Iyer");
    }

    @Test
    public void addVehicle() throws Exception {
        Activity list = fromProfile("usr1", "My Vehicles");
        // The two seeded numbers and the RFID tag must all be listed before anything else runs.
        assertShows(list, "KA01AB1234", "KA05XY9876", "RFID: RF-000451");
        Screens.click(Screens.view(list, "rl_vehicle_log"));
        // The vehicle log screen lists the gates of the entries.
        assertShows(Screens.startNext(list), "Main Gate", "Gate 2");
        RecyclerView vehicles = Screens.view(list, "vehicleRecyclerView");
        // RecyclerView binds views only near the visible positions. Scrolling to the last item and
        // settling makes the "Add Vehicle" row exist, so it can be found by its text.
        vehicles.scrollToPosition(vehicles.getAdapter().getItemCount() - 1);
        Screens.settle();
        click(list, "Add Vehicle");
        Activity add = Screens.startNext(list);
        Screens.click(Screens.view(add, "twoWheelerRadio"));
        ((TextView) Screens.view(add, "vehicleNumberEditText")).setText("KA01");
        // "KA01" is too short to be a full number, so this save must be refused with an error on
        // the input layout.
        Screens.click(Screens.view(add, "addVehicleTextView"));
        assertTrue(String.valueOf(((com.google.android.material.textfield.TextInputLayout) Screens.view(add, "vehicleNumberInputLayout")).getError()).length() > 0);
        ((TextView) Screens.view(add, "vehicleNumberEditText")).setText("KA02CD5678");
        Screens.click(Screens.view(add, "addVehicleTextView"));
        // The accepted vehicle is stored against the signed-in user's flat, and the add screen
        // closes itself afterwards.
        assertEquals("apt101", row("vehicle", "number", "KA02CD5678").get("flatId"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void myAndSocietyDocuments() throws Exception {
        Activity docs = fromProfile("usr1", "Documents");
        // The counts come from the seeded documents of each type: "2 Files" for two and "1 File"
        // for one.
        assertShows(docs, "Aadhar Card", "2 Files", "PAN Card", "1 File");
        // a photo from the gallery for a document type: uploaded and listed under that type
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Same climb from the matched text to the row that holds its own add button.
        View licence = com.app.nobrokerhood.admin.AdminJobsTest.find(Screens.view(docs, "doc_recycler_view"), "Driving License");
        while (licence.findViewById(R.id.addTextView) == null) licence = (View) licence.getParent();
        Screens.click(licence.findViewById(R.id.addTextView));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Choose from Library
        shadowOf(docs).receiveResult(shadowOf(docs).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo(docs, "licence.jpg")));
        Screens.settle(3000);
        assertEquals("usr1", row("document", "type", "DRIVING_LICENSE").get("userId"));
        // The same row view that was clicked is read again, so the list is expected to update that
        // row in place from zero to one file.
        assertEquals("1 File", ((TextView) licence.findViewById(R.id.fileCountTextView)).getText().toString());
        // The society repository is started directly with an explicit intent, and its category
        // list is then opened.
        Activity society = Screens.start(SocietyDocumentsActivity.class, new Intent(docs, SocietyDocumentsActivity.class));
        assertShows(society, "Document Repository", "Bye-laws", "Meeting minutes", "Parking rules");
        click(society, "Bye-laws");
        assertShows(Screens.startNext(society), "Pet policy", "Society bye-laws 2026");
    }

    @Test
    public void attachAFileOnceStorageIsAllowed() throws Exception {
        // Attach File asks for storage first; once it is allowed, the picker that opens is the PDF one
        Activity docs = fromProfile("usr1", "Documents");
        View licence = com.app.nobrokerhood.admin.AdminJobsTest.find(Screens.view(docs, "doc_recycler_view"), "Driving License");
        while (licence.findViewById(R.id.addTextView) == null) licence = (View) licence.getParent();
        Screens.click(licence.findViewById(R.id.addTextView));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2); // Attach File
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is recorded first, and request 2202 is then answered, so that any permission
        // check the screen makes in its callback agrees with the result.
        docs.onRequestPermissionsResult(2202, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // The started intent is a chooser; the actual picker sits in its EXTRA_INTENT, and its
        // first allowed MIME type must be PDF.
        Intent picker = shadowOf(docs).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)[0]);
    }

    @Test
    public void primaryIntercomNumber() throws Exception {
        Activity intercom = fromProfile("usr1", "Intercom Numbers");
        assertShows(intercom, "IVR Number", "Secondary(Optional)");
        Screens.click(Screens.view(intercom, "numberEditText"));
        View dialog = dialog(intercom);
        ((TextView) dialog.findViewById(R.id.editTextEnterMobileNumber)).setText("9000000031");
        // Update sends the OTP to the typed number, and only the verify step that follows writes
        // the number to the flat, with "+91 " prefixed.
        Screens.click(dialog.findViewById(R.id.btnUpdate));
        ((TextView) dialog.findViewById(R.id.editTextEnterOTP)).setText(lastOtp());
        Screens.click(dialog.findViewById(R.id.btnVerify));
        assertEquals("+91 9000000031", row("flat", "id", "apt101").get("intercom"));
    }

    @Test
    public void primaryIntercomNumberAfterClearing() throws Exception {
        row("flat", "id", "apt101").remove("intercom");   // no primary number yet, as in the seed
        Activity intercom = fromProfile("usr1", "Intercom Numbers");
        Screens.click(Screens.view(intercom, "numberEditText"));
        View dialog = dialog(intercom);
        ((TextView) dialog.findViewById(R.id.editTextEnterMobileNumber)).setText("9000000039");
        // The cross must empty the field. If text were left, append would join both numbers and
        // the stored intercom would not equal the expected one.
        Screens.click(dialog.findViewById(R.id.iBtnCrossNumber));
        ((TextView) dialog.findViewById(R.id.editTextEnterMobileNumber)).append("9000000031"); // typed into the cleared field
        Screens.click(dialog.findViewById(R.id.btnUpdate));
        ((TextView) dialog.findViewById(R.id.editTextEnterOTP)).setText(lastOtp());
        Screens.click(dialog.findViewById(R.id.btnVerify));
        assertEquals("+91 9000000031", row("flat", "id", "apt101").get("intercom"));
    }

    @Test
    public void notificationSettingsAndAttendance() throws Exception {
        Activity settings = fromProfile("usr5", "Notification Settings");
        assertShows(settings, "Daily help", "Guests", "Deliveries", "Cabs");
        // The switch asks for confirmation first; the setting is saved as the string "false" only
        // after yes().
        Screens.click(Screens.view(settings, "cabSwitch"));
        yes();
        assertEquals("false", row("notifsetting", "userId", "usr5").get("cabEnabled"));
        // A second fromProfile in the same test signs in another user on top of the first.
        Activity attendance = fromProfile("usr1", "My Attendance");
        // The heading shows the current month in "MMMM yyyy" with English month names, built from
        // the same clock the screen uses.
        assertShows(attendance, "My Attendance", "Asha Rao (A-101 )", new java.text.SimpleDateFormat("MMMM yyyy", java.util.Locale.ENGLISH).format(new java.util.Date()));
    }

    @Test
    public void assignTenantToMyFlat() throws Exception {
        // The first apartment in usr2's sign-in data is passed as the APARTMENT extra, the only
        // input the assign screen gets.
        com.app.nobrokerhood.models.ResidentApartment flat = Screens.signIn("usr2").getData().getApartments().get(0);
        // no screen starts it in the code: started by class name (server config), with the flat
        Activity assign = Screens.start(com.app.nobrokerhood.adapters.AssignTenantActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                com.app.nobrokerhood.adapters.AssignTenantActivity.class).putExtra("APARTMENT", flat));
        assertShows(assign, "Assign Tenant", "B-201");
        Screens.type(assign, "editTextName", "Sunil Varma");
        // An address without a dot in its domain must be refused with the message below, and no
        // user may be created.
        Screens.type(assign, "editTextEmail", "sunil@example");
        Screens.type(assign, "editTextMobile", "9000000094");
        Screens.click(Screens.view(assign, "buttonAssignTenant"));
        assertEquals("Please enter a valid email", String.valueOf(((com.google.android.material.textfield.TextInputLayout) Screens.view(assign, "emailWrapper")).getError()));
        assertEquals(null, row("user", "name", "Sunil Varma"));
        Screens.type(assign, "editTextEmail", "sunil@example.com");
        Screens.click(Screens.view(assign, "buttonAssignTenant"));
        // The tenant is found through two lookups, user by name and then resident by that user id.
        // A missing user fails here with a NullPointerException.
        Map<String, String> tenant = row("resident", "userId", row("user", "name", "Sunil Varma").get("id"));
        assertEquals("bpt201", tenant.get("flatId"));
        assertEquals("TENANT", tenant.get("ownershipType"));
    }

    @Test
    public void addRentalAgreement() throws Exception {
        Activity docs = fromProfile("usr1", "Documents");
        RecyclerView list = Screens.view(docs, "doc_recycler_view");
        // Scrolled to the end so that the last document type's row is bound and can be found by
        // text.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle();
        View row = com.app.nobrokerhood.admin.AdminJobsTest.find(list, "Rental Agreement");
        while (row.findViewById(R.id.addTextView) == null) row = (View) row.getParent();
        Screens.click(row.findViewById(R.id.addTextView));
        Activity lease = Screens.startNext(docs);
        Screens.click(Screens.view(lease, "btn_add_and_save"));
        // Saving with no dates must stop at the start-date toast.
        assertEquals("Please select the lease start date", ShadowToast.getTextOfLatestToast());
        // Start date is tomorrow and end date is 365 days ahead; the end date is checked against
        // validTo below.
        pickDate(lease, "edt_start_date", 1);
        pickDate(lease, "edt_end_date", 365);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click(Screens.view(lease, "tv_add_more"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2); // Attach File
        java.io.File pdf = new java.io.File(lease.getExternalFilesDir(null), "lease.pdf");
        // A small file starting with a PDF header, written under the app's external files dir,
        // where the file provider can map it to a content uri.
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4 lease".getBytes());
        shadowOf(lease).receiveResult(shadowOf(lease).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(shared(pdf)));
        Screens.click(Screens.view(lease, "btn_add_and_save"));
        Screens.settle();
        Map<String, String> saved = null;
        // The loop keeps the last matching row, so the newest document for the flat wins if
        // several exist.
        for (Map<String, String> d : Screens.rows("document")) if ("apt101".equals(d.get("partyId"))) saved = d;
        // Both sides use the device's current date: today plus 365 days in ISO form, as set by
        // pickDate.
        assertEquals(java.time.LocalDate.now().plusDays(365).toString(), saved.get("validTo"));
        // RESULT_OK tells the documents screen that the lease was saved.
        assertEquals(Activity.RESULT_OK, shadowOf(lease).getResultCode());
    }

    /** The file as a picker hands it back: a content uri of the app's file provider, with its type. */
    static android.net.Uri shared(java.io.File file) {
        // The mappings let the provider report "application/pdf" or "image/jpeg" for the uri it
        // returns.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = "com.app.nobrokerhood.provider";
        info.grantUriPermissions = true;
        // A new FileProvider is created on each call under the app's authority. getUriForFile
        // throws IllegalArgumentException for a file outside the provider's configured paths.
        org.robolectric.Robolectric.buildContentProvider(androidx.core.content.FileProvider.class).create(info);
        return androidx.core.content.FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), info.authority, file);
    }

    /** A photo in the gallery, as the picker hands it back. */
    private static android.net.Uri photo(Activity a, String name) throws Exception {
        // A real 40 by 40 JPEG at quality 90, so any decoding or compression of the picked image
        // has valid data to work on.
        java.io.File jpg = new java.io.File(a.getExternalFilesDir(null), name);
        // The try block closes the stream before the uri is built, so the bytes are on disk when
        // they are read.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpg)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return shared(jpg);
    }

    /**
     * Clicking the field is expected to open a DatePickerDialog, which the cast below assumes.
     */
    private static void pickDate(Activity a, String field, int daysAhead) {
        Screens.click(Screens.view(a, field));
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over into later months and years, so 365 days ahead lands
        // on the same date one year later, or one day earlier across a leap day.
        day.add(java.util.Calendar.DAY_OF_MONTH, daysAhead);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog takes a zero-based month, the same as Calendar.MONTH, so the value
        // passes through unchanged.
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        Screens.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void secondaryIntercomNumber() throws Exception {
        Activity intercom = fromProfile("usr1", "Intercom Numbers");
        Screens.click(Screens.view(intercom, "btnAddSecondaryNumber"));
        View dialog = dialog(intercom);
        ((TextView) dialog.findViewById(R.id.editTextEnterNumber)).setText("9000000032");
        // Secondary numbers go through the same OTP step as the primary one, but use their own
        // entry field id.
        Screens.click(dialog.findViewById(R.id.btnUpdate));
        ((TextView) dialog.findViewById(R.id.editTextEnterOTP)).setText(lastOtp());
        Screens.click(dialog.findViewById(R.id.btnVerify));
        assertEquals("+91 9000000032", row("flat", "id", "apt101").get("secondaryIntercom"));
        assertShows(intercom, "Secondary Number for IVR", "9000000032");
        // Deleting needs a second dialog's confirm button before the flat row changes.
        Screens.click(Screens.view(intercom, "imageButtonDeleteNumberSecondary"));
        Screens.click(dialog(intercom).findViewById(R.id.btnDelete));
        // getOrDefault with "" lets the check pass whether the key is removed or only cleared.
        assertEquals("", row("flat", "id", "apt101").getOrDefault("secondaryIntercom", ""));
    }

    @Test
    public void changeProfilePhoto() throws Exception {
        Activity details = fromProfile("usr1", "My Details");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The profile image opens the picker directly, without a source dialog, once storage is
        // granted.
        Screens.click(Screens.view(details, "profileImageView"));
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo(details, "me.jpg")));
        Screens.settle(3000);
        String photo = row("user", "id", "usr1").get("photo");
        // The stored name ends in ".jpeg" although the picked file is "me.jpg", so the check looks
        // at the name the upload produces, not the source file.
        assertTrue(photo, photo.endsWith(".jpeg"));
    }
}
