/*
 * Hosts the facility and class screens in one container and picks the first screen from the launch
 * extras. It also offers navigation methods that its fragments call; ClassDetailsFragment, for
 * instance, uses showClassBooking and getApartmentId. createIntent writes the extras that
 * readIntentExtras reads back in onCreate, and the society and apartment ids fall back to stored
 * values when absent. The first screen is committed without a back stack entry. Most later screens
 * go on the back stack above it, some only after the stack is cleared.
 */
package com.app.nobrokerhood.facilities.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ClassDetails;
import com.app.nobrokerhood.models.Facility;
import com.app.nobrokerhood.models.FacilityBookingWrapper;
import com.app.nobrokerhood.models.FacilityListingResponse;
import com.app.nobrokerhood.models.FacilityOpsSchedule;

import app.util.AppLog;
import app.util.DoorUtilities;

public class FacilitiesActivity extends HiltActivityBase {

    /**
     * Carried in the intent as a Serializable extra; for notification launches it picks the first
     * screen in onCreate.
     */
    public enum DeepLinkType {
        FACILITY,
        CLASS,
        CLASS_UNSUBSCRIBE,
    }
    private String societyId;
    private String apartmentId;
    private boolean notificationIntent = false;
    private String title;
    private DeepLinkType deepLinkType;
    private Facility facility;
    /**
     * Holds the optional feature_name extra; it becomes null when that extra is absent, which the
     * TextUtils.isEmpty check in onCreate allows for.
     */
    private String featureName = "";

    public static Intent createIntent(Context context,
                                      String societyId,
                                      String apartmentId,
                                      boolean notificationIntent,
                                      DeepLinkType deepLinkType,
                                      Facility facility) {
        Intent intent = new Intent(context, FacilitiesActivity.class);
        // A failure while writing the extras is logged and the intent is still returned, possibly
        // with some extras missing.
        try {
            intent.putExtra("society.id", societyId);
            intent.putExtra("apartment.id", apartmentId);
            intent.putExtra("notification.intent", notificationIntent);
            intent.putExtra("DeepLink", deepLinkType);
            intent.putExtra("facility", facility);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return intent;
    }

    private void readIntentExtras() {
        try {
            societyId = getIntent().getStringExtra("society.id");
            apartmentId = getIntent().getStringExtra("apartment.id");
            notificationIntent = getIntent().getBooleanExtra("notification.intent", false);
            // The enum is read back as Serializable and stays null when the extra is absent.
            deepLinkType= (DeepLinkType) getIntent().getSerializableExtra("DeepLink");
            featureName = getIntent().getStringExtra("feature_name");
            if (getIntent() != null && getIntent().hasExtra("title")) {
                title = getIntent().getStringExtra("title");
            }
            // Fallbacks when the launcher passed no ids: the stored society id and the stored
            // apartment's id.
            if (societyId == null) {
                societyId = DoorUtilities.getInstance().getSocietyId(this);
            }
            if (apartmentId == null) {
                apartmentId = DoorUtilities.getInstance().getApartment2().getId();
            }
            if(getIntent() != null && getIntent().hasExtra("facility")){
                facility=getIntent().getParcelableExtra("facility");
            }
        } catch (Exception e) {
            // An exception stops the remaining reads, so later fields keep their defaults; it is
            // only logged.
            AppLog.logException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facilities);
        readIntentExtras();
        // On recreation the fragment manager restores the existing fragments, so adding the first
        // screen again would duplicate it.
        if (savedInstanceState != null) {
            return;
        }
        // Notification launches open the bookings tab for CLASS or FACILITY, or the list with type
        // 1 for CLASS_UNSUBSCRIBE; other launches open the list with type 0.
        if (notificationIntent) {
            switch (deepLinkType){
                case CLASS:
                    showFacilityFragment(false, false, MyBookingsParentFragment.BookingTab.CLASS);
                    break;
                case FACILITY:
                    showFacilityFragment(false, false, MyBookingsParentFragment.BookingTab.FACILITY);
                    break;
                case CLASS_UNSUBSCRIBE:
                    showListFragment(1);
                    break;
            }
        } else {
            showListFragment(0);
        }
        // Runs after the first screen is chosen and replaces it with the facility bookings tab,
        // without a back stack entry.
        if (!TextUtils.isEmpty(featureName) && featureName.equals("MY_BOOKINGS")){
            showFacilityFragment(false,false, MyBookingsParentFragment.BookingTab.FACILITY);
        }
        // A facility extra pushes its schedule screen on top of whatever was shown above, so back
        // returns to that screen.
        if(facility != null)
            showFacilitySchedule(facility,null,null);

    }

    /**
     * Pops every back stack entry, leaving only fragments committed without addToBackStack; the
     * pop is queued, so it takes effect before a transaction committed right after it.
     */
    private void clearBackStack() {
        // 1 = POP_BACK_STACK_INCLUSIVE
        getSupportFragmentManager().popBackStack(null, 1);
    }

    public void showClassDetails(ClassDetails classDetails) {
        ClassDetailsFragment fragment = ClassDetailsFragment.newInstance(classDetails);
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.frame_facility_container, fragment)
                .commit();
    }

    public void showClassBooking(com.app.nobrokerhood.models.Class cls) {
        // After the clear, back from the confirmation returns to the root screen instead of the
        // class details that opened it.
        clearBackStack();
        ClassBookingDoneFragment fragment = ClassBookingDoneFragment.newInstance(cls);
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.frame_facility_container, fragment)
                .commit();
    }

    public void showFacilityBookings(FacilityListingResponse.Data data, boolean self) {
        FacilityBookingDetailsFragment fragment = FacilityBookingDetailsFragment.newInstance(data, self);
        // Uses add rather than replace, so the previous fragment stays in the container beneath
        // the booking details.
        getSupportFragmentManager().
                beginTransaction()
                .add(R.id.frame_facility_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void showBookingDetails(FacilityBookingWrapper wrapper) {
        // Same inclusive pop of the whole back stack as clearBackStack.
        getSupportFragmentManager().popBackStack(null, 1);
        FacilityBookingDoneFragment fragment = FacilityBookingDoneFragment.newInstance(wrapper);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_facility_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void showFacilitySchedule(Facility facility, FacilityListingResponse.Data data,FacilityOpsSchedule schedule) {
        FacilityScheduleFragment fragment = FacilityScheduleFragment.newInstance(facility,data,schedule);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_facility_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void showFacilityFragment(boolean addFacility, boolean addToBackStack, MyBookingsParentFragment.BookingTab tab) {
        // addFacility empties the back stack first, and addToBackStack decides whether back can
        // undo this replace; onCreate passes false for both.
        if (addFacility) {
            clearBackStack();
        }
        MyBookingsParentFragment fragment = MyBookingsParentFragment.newInstance(tab);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_facility_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    private void showListFragment(int type) {
        // Added without a back stack entry, so when it is the root a back stack clear returns to
        // it.
        FacilitiesFragment fragment = FacilitiesFragment.newInstance(type, title);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frame_facility_container, fragment)
                .commit();
    }

    public String getApartmentId() {
        return apartmentId;
    }

    public String getSocietyId() {
        return societyId;
    }

    public void showMessageDialog(String message) {
        // The Ok handler is empty; pressing it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
