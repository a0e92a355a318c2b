/*
 * Runs the facility booking screen: it takes a facility, its details and an operating schedule
 * from the arguments, then walks the user through picking a date (or a date range for multi-day
 * amenities), a unit, a time slot and the people to book for, before it submits the booking. Date
 * picks call presenter.fetchUnits, and the units come back through onUnitsLoaded as location
 * chips. Picking a chip feeds that unit's slots to applyTimeSlots, and picking a slot asks for
 * capacity and sets the price. Shared fields (selectedStartDate/selectedEndDate, selectedUnit,
 * selectedUsers, unitPrice, totalAmount) carry the choices between steps until submitBooking sends
 * them to presenter.bookFacility. onBookingSuccess then routes the user to the booking details or
 * to the payment screen, and paymentDone changes that routing after the payment screen returns.
 */
package com.app.nobrokerhood.facilities.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ResidentDirectorySearchActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.DatePickerFragment;
import com.app.nobrokerhood.fragments.SelectFamilyMemberBottomSheet;
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity;
import com.app.nobrokerhood.maintenance.ui.LoadingDialogFragment;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.Facility;
import com.app.nobrokerhood.models.FacilityBookingWrapper;
import com.app.nobrokerhood.models.FacilityListingResponse;
import com.app.nobrokerhood.models.FacilityOpsSchedule;
import com.app.nobrokerhood.models.FacilityUnit;
import com.app.nobrokerhood.models.MaxSize;
import com.app.nobrokerhood.models.Person;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.TimeSlot;
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.SuggestedUsersViewModel;
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.gson.Gson;

import app.util.AppLog;
import app.util.ConnectionChecker;
import app.util.DebouncedClickListener;
import app.util.DoorUtilities;
import app.util.StringUtils;

import amenity.adapter.SelectedUsersAdapter;
import amenity.adapter.TimeSlotAdapter;

import contract.SlotsPresenter;
import contract.SlotsView;

import resource.Resource;

import listeners.DatePickerListener;
import listeners.UserSelectionListener;

import prefs.PrefsManager;

import analytics.Analytics;
import analytics.AnalyticsTracker;

import app.facility.api.FacilityApiClient;

import presenter.SlotsPresenterImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import com.bumptech.glide.request.RequestOptions;

/**
 * Fragment that displays the facility booking time slots screen.
 * <p> This screen allows users to select date, location, and time slot to book a facility.
 * <p> This is part of the booking flow in the facility section of the app.
 */

public class FacilityScheduleFragment extends InjectableFragment implements SlotsView, UserSelectionListener, View.OnClickListener, SelectedUsersAdapter.OnUserRemoveListener {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String KEY_FACILITY = "facility";
    private static final String KEY_FACILITY_DATA = "facilityDetails";
    private static final String KEY_OPERATION_SCHEDULE = "opsSchedule";
    
    //tracker
    private AnalyticsTracker analytics = new Analytics("Amenities");

    /**
     * The slot list uses a staggered grid whose column count depends on slotFilterDisabled; the
     * selected-users list is a plain vertical list.
     */
    private RecyclerView timeSlotRecycler, selectedUsersRecycler;

    /**
     * timeSlotAdapter owns the current slot selection: onTimeSlotSelected and submitBooking both
     * read getSelectedSlot() instead of keeping their own copy.
     */
    private TimeSlotAdapter timeSlotAdapter;
    /**
     * Every change to the user list or price repaints this adapter by setPrice, clear() and
     * addUsers(selectedUsers), so the adapter never holds users that selectedUsers lacks.
     */
    private SelectedUsersAdapter selectedUsersAdapter;

    /**
     * One dialog instance serves every showProgress/hideProgress pair; showProgress resets its
     * arguments each time before showing it.
     */
    private LoadingDialogFragment progressDialog = new LoadingDialogFragment();
    private SlotsPresenter presenter;
    /**
     * Holds the booking from the last onBookingSuccess; onActivityResult reads its id to refresh
     * the booking once the payment screen returns.
     */
    private FacilityBookingWrapper bookingWrapper;

    private TextView retryButton, allSlotsLabel, allSlotsTimeLabel, morningLabel, afternoonLabel, eveningLabel, morningTimeLabel, afternoonTimeLabel,
            eveningTimeLabel, viewDetailsText, todayDateText, tomorrowDateText, customDateText, bookButton, timingsText, maxCapacityText, viewAllUnits,selectSlotLabel, futureBooking, futureBookingText, totalPlaceholder, maxCapacityPlaceholder;
    private ImageView amenityIcon;

    private TextView bookingAmountText, gstAmountText, availableSlotLabel;
    private EditText addUserInput;
    private RelativeLayout morningSlotLayout, afternoonSlotLayout, eveningSlotLayout, allSlotsLayout, selectLocationLayout, selectDateLayout, selectSlotLayout,
            multidayViewLayout, selectMultidayDatesLayout, tncLayout, addUserInputLayout;
    /**
     * Preferred source for the opening hours shown in timingsText; only the first operation
     * schedule is used, and opsSchedule is the fallback when this is null or has no schedules.
     */
    private FacilityListingResponse.Data facilityDetails;
    private FacilityOpsSchedule opsSchedule;
    private View errorView, somethingWrongView, emptySlotView, emptyDaySlotView;
    private TextView addUserText, bookingAckText;
    private NestedScrollView scrollView;

    private AppCompatCheckBox termsCheckBox;

    private TextView amenityNameText;
    private ChipGroup suggestedUsersChipGroup;
    private ChipGroup availableLocationsChipGroup;
    private TextView multidayDateRangeText, multidayDurationText, multidayUnavailabilityText;
    private ImageView unavailabilityIcon;
    private CardView suggestedUsersCard;
    private LinearLayout addUserLayout;
    private ConstraintLayout dayPhasesLayout;

    /**
     * paymentDone turns true only in onActivityResult for the payment request and makes the next
     * onBookingSuccess check payment status instead of opening payment again; the other two flags
     * are copied from the facility in bindFacilityDetails.
     */
    private boolean paymentDone = false, multiDayAmenity, instantPayment;

    /**
     * Both limits are counted in days; onMultidayRangeSelected checks picks against them and
     * showDateRangePicker adds them to get the last selectable calendar day.
     */
    private int futureBookingLimit, consecutiveDaysLimit;

    /**
     * These are the raw millisecond values MaterialDatePicker returns for the range ends; they are
     * kept so that reopening the picker can preselect the same range.
     */
    private long rangeStartMillis = 0, rangeEndMillis = 0; //range values for bookings (they are the values in date in epoch format)
    //persons
    ArrayList<SuggestedUser> familyMembers = new ArrayList<>();
    /**
     * Suggested users not flagged as family; shown as chips or passed to the resident directory
     * screen, and cleared together with familyMembers before each reload.
     */
    ArrayList<SuggestedUser> nonFamilyUsers = new ArrayList<>();


    SuggestedUsersViewModel suggestedUsersViewModel;

    /**
     * Request code for the payment screen; onActivityResult tells it apart from
     * suggestionsRequestCode (100) by value, so the two must stay different.
     */
    private static final int requestCode = 1000;
    /**
     * Selected dates as dd/MM/yyyy strings sent to the presenter; single-day picks set both to the
     * same day. They stay empty until a date is chosen, and showDateRangePicker relies on that
     * emptiness.
     */
    private String selectedStartDate = "";
    private String selectedEndDate = "";

    /**
     * unitPrice is the price of one slot (or one day for multi-day units) parsed from the slot;
     * totalAmount is the pre-GST total that is shown and sent as the bill amount.
     */
    private float unitPrice = 0;
    private float totalAmount = 0;

    /**
     * Count of selected users not flagged as family; each one adds a full unitPrice to the total.
     */
    private int additionalUserCount = 0;


    /**
     * The people the booking is for. For single-day amenities the current user is added first,
     * during bindFacilityDetails; entries are compared with contains() to reject duplicates.
     */
    ArrayList<SuggestedUser> selectedUsers = new ArrayList<>();
    /**
     * Cap on how many names can be added by typing: the facility's additional-user limit when
     * extra users are allowed, otherwise its max capacity.
     */
    private int maxAdditionalUsers = 0;
    private boolean additionalUsersAllowed, allowOnlyFamilyMembers, singleBookingAmenity;
    /**
     * Cap on people per slot, used for capacity display and for limits on suggested and directory
     * picks; bindFacilityDetails sets it from the facility flags.
     */
    private int maxUsersPerSlot;

    /**
     * Scratch lists rebuilt on each submitBooking call to split selectedUsers into known persons
     * and name-only entries.
     */
    ArrayList<SuggestedUser> existingUsers = new ArrayList<>();
    ArrayList<SuggestedUser> newUsers = new ArrayList<>();
    /**
     * Slots of the currently selected unit; applyTimeSlots replaces this list and
     * filterSlotsByPeriod groups it by hour.
     */
    List<TimeSlot> timeSlots = new ArrayList<>();

    private Facility facility;
    /**
     * GST rate as text from onUnitsLoaded; updatePriceViews parses it as a float for the tax and
     * as an int to decide whether to show the label.
     */
    private String gstPercent = "";

    /**
     * Hand-off slot for addSelectedUser: callers put the user here first, then call
     * addSelectedUser, which reads it.
     */
    private SuggestedUser pendingUser;

    /**
     * Makes the focus handler scroll and log only once per slot pick; onTimeSlotSelected sets it
     * back to true.
     */
    private boolean firstAddUserFocus = true;
    /**
     * selectedPeriod is the period filter now shown; lastSelectedPeriod is the filter that was
     * active when a slot was last picked, so returning to it can restore that pick.
     */
    private String selectedPeriod = "", lastSelectedPeriod = "";

    private boolean bookButtonEnabledFlag = true;  // gates enabling of the book button

    /**
     * Holds the view id of the selected location chip; chip ids equal the unit's index in the unit
     * list, which selectLocation uses to find the other chips.
     */
    AtomicInteger selectedChipId = new AtomicInteger();
    /**
     * The unit behind the selected chip; set in selectLocation and cleared in onUnitsLoaded, so it
     * is null between a new date pick and a chip tap.
     */
    FacilityUnit selectedUnit;
    private Chip selectedLocationChip;

    /**
     * Multi-day start and end times, copied from the first slot of the unit in applyTimeSlots;
     * onTimeSlotSelected and submitBooking use them instead of a tapped slot.
     */
    String selectedStartTime;
    String selectedEndTime;
    /**
     * Day count of the picked range as a string; it is parsed again wherever a number is needed
     * (label, chip style, total).
     */
    String multidayDurationDays;

    /**
     * True when the slot filter preference is off: then the morning/afternoon/evening tiles stay
     * hidden and all slots go straight into a two-column grid.
     */
    private boolean slotFilterDisabled = false;

    /**
     * The chip and index range are passed through to selectLocation; the clicked view argument is
     * not used.
     */
    private void onLocationChipClick(Chip selectedChip, int chipsToBeUnselectedStartIndex, int chipsToBeUnselectedEndIndex, View it) {
        selectLocation(selectedChip, chipsToBeUnselectedStartIndex, chipsToBeUnselectedEndIndex);
    }

    private void scrollToAddUser() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    private void focusAddUserInput() {
        addUserInput.requestFocus();
    }

    /**
     * On the first focus after a slot pick, logs the event and, 200 ms later, scrolls to the
     * bottom and refocuses the input; the flag blocks repeats until the next slot pick.
     */
    private void onAddUserFocusChange(View v, boolean hasFocus) {
        if (hasFocus && firstAddUserFocus) {
            analytics.trackEvent("AddUser_TypeName");
            scrollView.postDelayed(this::scrollToAddUser, 200);
            addUserInput.postDelayed(this::focusAddUserInput, 200);
            firstAddUserFocus = false;
        }
    }

    /**
     * Handles the suggested-users result: SUCCESS rebuilds the family and non-family lists and
     * redraws the chips, ERROR empties the lists and hides the card, and any other status changes
     * nothing.
     */
    private void onSuggestedUsersResult(Resource<List<SuggestedUser>> suggestedUsersList) {
        switch (suggestedUsersList.getStatus()) {
            case SUCCESS:
                // Clearing first makes a repeated delivery replace the lists rather than append to
                // them.
                clearSuggestedUsers();
                List<SuggestedUser> suggestedUsers = suggestedUsersList.getData();
                if(suggestedUsers != null) {
                    Apartment currentApartment = DoorUtilities.getInstance().getApartment2();

                    // The current user is put first in the family list as a family member with
                    // their person id, and with the apartment id or null when no apartment is
                    // stored.
                    familyMembers.add(new SuggestedUser(true, getCurrentUserFirstName(), DoorUtilities.getInstance().getStoredUser(
                            getActivity()).getPerson().getId(), currentApartment != null ? currentApartment.getId() : null));

                    for (int i = 0; i < suggestedUsers.size(); i++) {
                        SuggestedUser currentSuggestedUser = suggestedUsers.get(i);
                        if (currentSuggestedUser.isFamilyMember()) {
                            //adding all family members
                            familyMembers.add(currentSuggestedUser);
                        } else {
                            nonFamilyUsers.add(currentSuggestedUser);
                        }
                    }
                    // Show family + non-family users as chips
                    populateSuggestedUserChips();
                }
                break;
            case ERROR:
                clearSuggestedUsers();
                suggestedUsersCard.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void scrollAfterUsersAdded() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Opens the facility bookings view, but only when hosted by FacilitiesActivity and the details
     * were passed in; otherwise only the class check runs and nothing happens.
     */
    private void onViewDetailsClick(View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof FacilitiesActivity) {
            analytics.trackEvent("ViewDetails");
            if (facilityDetails != null) {
                ((FacilitiesActivity) activity).showFacilityBookings(facilityDetails, false);
            }
        }
    }

    /**
     * Runs when a slot is tapped: it requests that slot's capacity, shows the add-user section or
     * enables booking, sets the button label and recomputes the total from the slot price.
     */
    private void onTimeSlotSelected(TimeSlot slot) {
        String finalStartTime;
        String finalEndTime;

        // Multi-day bookings take their times from the fields applyTimeSlots filled in; single-day
        // bookings take them from the tapped slot and stop early when it is null.
        if (multiDayAmenity) {
            finalStartTime = selectedStartTime;
            finalEndTime = selectedEndTime;
        } else {
            if (slot == null) return;
            finalStartTime = slot.getStartTimeStr();
            finalEndTime = slot.getEndTimeStr();
        }

        String startDate = selectedStartDate;
        String endDate = selectedEndDate;
        // selectedUnit is set by tapping a location chip, and the slot list only shows after that,
        // so it is expected to be non-null here.
        String unitId = selectedUnit.getUnitDetails().getId();

        // The answer arrives in onMaxSizeLoaded, which shows the remaining capacity for this unit,
        // date range and time window.
        presenter.fetchSlotCapacity(facility.getId(), unitId, startDate, endDate, finalStartTime, finalEndTime);
        // Records which period filter held this pick so filterSlotsByPeriod can restore the
        // selection when the same filter is chosen again.
        lastSelectedPeriod = selectedPeriod;

        timeSlotAdapter.setSelectedSlot(timeSlotAdapter.getSelectedSlot());
        analytics.trackEvent("PickTimeSlot");

        firstAddUserFocus = true;
        scrollView.post(this::scrollAfterSlotSelected);

        // When extra users are allowed, booking is enabled only if someone is already selected.
        // Family-only facilities hide the free-text input and show the suggestion chips instead.
        // Without extra users, booking is enabled at once.
        if (additionalUsersAllowed) {
            addUserLayout.setVisibility(View.VISIBLE);
            if (allowOnlyFamilyMembers) {
                addUserInputLayout.setVisibility(View.GONE);
                suggestedUsersCard.setVisibility(View.VISIBLE);
                populateSuggestedUserChips();
            }
            if (selectedUsers.size() != 0) {
                enableBookButton();
            }
        } else {
            addUserLayout.setVisibility(View.GONE);
            enableBookButton();
        }

        //Populate Booking amount
        unitPrice = Float.parseFloat(slot.getPrice() != null ? slot.getPrice() : "0");
        // The adapter shows each user at the new unit price, which comes from the slot's price
        // text, or 0 when the slot has no price.
        selectedUsersAdapter.setPrice(unitPrice);
        selectedUsersAdapter.clear();
        selectedUsersAdapter.addUsers(selectedUsers);

        // Designate correct cta text
        if (!instantPayment) {
            // Without instant payment the label counts the people: everyone selected when extra
            // users are allowed, otherwise 1. With instant payment it shows the pay-now text.
            if (additionalUsersAllowed) {
                bookButton.setText(getString(R.string.book_for_n, selectedUsers.size()));
            } else {
                bookButton.setText(getString(R.string.book_for_n, 1));
            }
        } else {
            bookButton.setText(R.string.pay_now_amenity_booking);
        }

        // Find price to be shown for Added users
        if (hasFamilyMember(selectedUsers)) {
            // All family members together cost one unitPrice, and each non-family user adds one
            // more. With price 100 and two guests: 300 when any family member is selected, 200
            // when none is.
            totalAmount = (additionalUserCount * unitPrice) + unitPrice;
        } else {
            totalAmount = additionalUserCount * unitPrice;
        }

        updatePriceViews();
    }

    private void scrollAfterSlotSelected() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Handles a confirmed range: it stores the dates, resets the slot, user and price sections,
     * then either fetches units or shows a limit message, depending on how far ahead the range
     * starts and how long it is.
     */
    private void onMultidayRangeSelected(View v, Pair<Long, Long> selection) {
        rangeStartMillis = selection.first;
        rangeEndMillis = selection.second;

        Date tempTodayDate = new Date();
        Date selectedStartDate = new Date(rangeStartMillis);
        Date selectedEndDate = new Date(rangeEndMillis);

        // The dd/MM/yyyy strings with a fixed English locale are what the presenter receives, so
        // changing this pattern changes the request data.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String formattedStartDate = formatter.format(selectedStartDate);
        String formattedEndDate = formatter.format(selectedEndDate);
        this.selectedStartDate = formattedStartDate;
        this.selectedEndDate = formattedEndDate;

        analytics.trackEvent("Multiday");
        selectSlotLayout.setVisibility(View.GONE);
        addUserLayout.setVisibility(View.GONE);
        disableBookButton();
        resetPriceViews();
        showSlotsSection();
        hideEmptyDaySlot();

        // Duration is the whole number of days between the two picked days: an end three days
        // after the start gives 3, and a start and end on the same day give 0.
        long diffInMillis = selectedEndDate.getTime() - selectedStartDate.getTime();
        long dateDiffInDays = TimeUnit.DAYS.convert(diffInMillis, TimeUnit.MILLISECONDS);
        multidayDurationDays = String.valueOf(dateDiffInDays);
        multidayUnavailabilityText.setVisibility(View.GONE);
        unavailabilityIcon.setVisibility(View.GONE);

        // Days ahead counts from now to the start value, truncated toward zero, plus one. A start
        // 36 hours ahead gives 1 + 1 = 2, and with a limit of 7 only results up to 6 pass the
        // check below.
        long diffFromToday = selectedStartDate.getTime() - tempTodayDate.getTime();
        long diffInDays = TimeUnit.DAYS.convert(diffFromToday, TimeUnit.MILLISECONDS);
        int daysDiff = Integer.parseInt(String.valueOf(diffInDays + 1));

        if (daysDiff < futureBookingLimit) {
            // Only a duration within consecutiveDaysLimit turns the range view green, shows the
            // day count ("1 Day" or "N Days") and fetches units for the range.
            if (Integer.parseInt(multidayDurationDays) <= consecutiveDaysLimit) {
                selectLocationLayout.setVisibility(View.VISIBLE);
                multidayDurationText.setVisibility(View.VISIBLE);
                multidayViewLayout.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.green_multiday_duration_background));

                if (Integer.parseInt(multidayDurationDays) == 1) {
                    multidayDurationText.setText(multidayDurationDays.concat(" Day"));
                } else {
                    multidayDurationText.setText(multidayDurationDays.concat(" Days"));
                }

                // This display format has no locale argument, unlike the request format above, so
                // it follows the device default.
                formatter = new SimpleDateFormat("dd MMM yyyy");
                String startDate = formatter.format(selectedStartDate);
                String endDate = formatter.format(selectedEndDate);

                multidayDateRangeText.setText(startDate.concat(" - ").concat(endDate));
                multidayDateRangeText.setTextColor(getResources().getColor(R.color.color_0cb88f));
                presenter.fetchUnits(facility.getId(), this.selectedStartDate, this.selectedEndDate);
            } else {
                // A range that is too long puts back the hint text, grey style and hidden location
                // section, then explains the limit in a toast; the stored dates keep the rejected
                // range.
                multidayDateRangeText.setText(R.string.multiday_amenity_placeholder_text); // show hint
                multidayDateRangeText.setTextColor(getResources().getColor(R.color.color_363636));
                selectLocationLayout.setVisibility(View.GONE);
                multidayDurationText.setVisibility(View.GONE);
                multidayViewLayout.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.grey_border_rounded_corner_2));
                showMessage("Booking allowed for " + consecutiveDaysLimit + " consecutive days only.");
            }
        } else {
            multidayDateRangeText.setText(R.string.multiday_amenity_placeholder_text); // show hint
            multidayDateRangeText.setTextColor(getResources().getColor(R.color.color_363636));
            selectLocationLayout.setVisibility(View.GONE);
            multidayDurationText.setVisibility(View.GONE);
            multidayViewLayout.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.grey_border_rounded_corner_2));
            showMessage("Only " + futureBookingLimit + " days advance booking allowed.");
        }
    }

    /**
     * Opens a range picker limited to the days from today through the last bookable day; a
     * confirmed pick goes to onMultidayRangeSelected.
     */
    private void showDateRangePicker(View v) {
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTheme(R.style.MaterialCalendarTheme_RangeFill);

        // The previous range is preselected only once both date strings are set, meaning a range
        // was already confirmed.
        if (!selectedStartDate.equals("") && !selectedEndDate.equals("")) {
            // Preselect the previously chosen range
            builder.setSelection(new Pair<>(
                    rangeStartMillis,
                    rangeEndMillis));
        }

        Date today = new Date();

        // Latest selectable date: advance booking limit plus consecutive days limit
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        // Last selectable day is today plus both limits minus one: with a 7-day advance limit and
        // a 3-day consecutive limit, that is 9 days after today.
        calendar.add(Calendar.DATE, futureBookingLimit + consecutiveDaysLimit - 1);
        long maxSelectableUtcMillis = calendar.getTimeInMillis();

        // Set constraints until that day (inclusive)
        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
        CalendarConstraints.DateValidator forward = DateValidatorPointForward.now();
        CalendarConstraints.DateValidator backward = DateValidatorPointBackward.before(maxSelectableUtcMillis);

        ArrayList<CalendarConstraints.DateValidator> validators = new ArrayList<>();
        validators.add(forward);
        validators.add(backward);

        // allOf makes a day selectable only when both validators accept it: not before now and not
        // after the computed maximum.
        constraintsBuilder.setValidator(CompositeDateValidator.allOf(validators));
        builder.setCalendarConstraints(constraintsBuilder.build());

        MaterialDatePicker<Pair<Long, Long>> picker = builder.build();

        picker.show(requireFragmentManager(), picker.toString());

        // The listener is added after show(), which still works because the positive button can
        // only be clicked later.
        picker.addOnPositiveButtonClickListener(selection ->
            onMultidayRangeSelected(v, selection)
        );
    }

    /**
     * Today: resets the slot, user and price sections and the date chips, highlights this chip,
     * sets both dates to today and fetches that day's units.
     */
    private void onTodayClick(View v) {
        viewAllUnits.setVisibility(View.GONE);

        analytics.trackEvent("Today");
        selectLocationLayout.setVisibility(View.VISIBLE);
        selectSlotLayout.setVisibility(View.GONE);
        addUserLayout.setVisibility(View.GONE);
        resetDateChips();
        disableBookButton();
        resetPriceViews();
        todayDateText.setTextColor(getResources().getColor(R.color.color_0cb88f));
        todayDateText.setBackground(getResources().getDrawable(R.drawable.amenity_location_select_background));
        Date todayDate = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String todayDateString = formatter.format(todayDate);
        selectedStartDate = todayDateString;
        selectedEndDate = todayDateString;
        showSlotsSection();
        hideEmptyDaySlot();
        presenter.fetchUnits(facility.getId(), selectedStartDate, selectedEndDate);
    }

    private void onTomorrowClick(View v) {
        viewAllUnits.setVisibility(View.GONE);

        analytics.trackEvent("Tomorrow");
        selectLocationLayout.setVisibility(View.VISIBLE);
        selectSlotLayout.setVisibility(View.GONE);
        addUserLayout.setVisibility(View.GONE);
        resetDateChips();
        disableBookButton();
        resetPriceViews();
        tomorrowDateText.setTextColor(getResources().getColor(R.color.color_0cb88f));
        tomorrowDateText.setBackground(getResources().getDrawable(R.drawable.amenity_location_select_background));
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_YEAR addition rolls into the next month or year, so picking tomorrow on the last
        // day of a year still gives a valid date.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrowDate = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String tomorrowDateString = formatter.format(tomorrowDate);
        selectedStartDate = tomorrowDateString;
        selectedEndDate = tomorrowDateString;
        showSlotsSection();
        hideEmptyDaySlot();
        presenter.fetchUnits(facility.getId(), selectedStartDate, selectedEndDate);
    }

    /**
     * Custom date: the location section stays hidden until the picker returns a date, because no
     * units are known before then.
     */
    private void onCustomDateClick(View v) {
        viewAllUnits.setVisibility(View.GONE);

        // The label reads "Custom" until a date is chosen (resetDateChips writes it back), so this
        // tells a first pick apart from a change.
        if (customDateText.getText().equals("Custom")) {
            analytics.trackEvent("CustomDate");
        } else {
            analytics.trackEvent("ChangeDate");
        }
        
        selectLocationLayout.setVisibility(View.GONE);
        selectSlotLayout.setVisibility(View.GONE);
        addUserLayout.setVisibility(View.GONE);
        resetDateChips();
        disableBookButton();
        resetPriceViews();
        hideEmptyDaySlot();
        customDateText.setTextColor(getResources().getColor(R.color.color_0cb88f));
        customDateText.setBackground(getResources().getDrawable(R.drawable.amenity_location_select_background));
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDatePickerInterface(new DatePickerListener() {
            @Override
            public void setDate(int day, int month, int year) {
                Calendar calendar = Calendar.getInstance();
                // Only year, month and day are set, so the current time of day carries over into
                // the formatted date; only the date part is used.
                calendar.set(year, month, day);
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String customDate = formatter.format(calendar.getTime());
                selectedStartDate = customDate;
                selectedEndDate = selectedStartDate;
                showSlotsSection();
                presenter.fetchUnits(facility.getId(), selectedStartDate, selectedEndDate);
                formatter = new SimpleDateFormat("MMM");
                String monthName = formatter.format(calendar.getTime());
                formatter = new SimpleDateFormat("d");
                String formattedDate = formatter.format(calendar.getTime());
                // After a pick, the chip shows the month abbreviation and day number instead of
                // "Custom".
                customDateText.setText(monthName + " " + formattedDate);
                selectLocationLayout.setVisibility(View.VISIBLE);
            }
        });

        datePickerFragment.show(requireActivity().getSupportFragmentManager(), "DatePickerFragment");
    }

    /**
     * The name "FAMILY_MEMBER" is a marker that selectedUser checks to open the family bottom
     * sheet instead of adding this entry as a person.
     */
    private void onMyFamilyClick(View it) {
        // Open bottom sheet to allow user to add own family members

        analytics.trackEvent("AddUser_MyFamily");

        SuggestedUser familyOption = new SuggestedUser(
                true,
                "FAMILY_MEMBER",
                "",
                ""
        );

        selectedUser(familyOption);
    }

    /**
     * Each suggestion chip holds its SuggestedUser as its tag, so the full user is added even when
     * the chip text was cut to 11 characters.
     */
    private void onSuggestedUserClick(Chip suggestedUserChip, View it) {
        // to add the selected non-family member to the existing list of members
        analytics.trackEvent("AddUser_AddSuggestion");

        SuggestedUser familyOption = (SuggestedUser) suggestedUserChip.getTag();

        selectedUser(familyOption);
    }

    /**
     * The three objects are stored as Parcelables under the keys above; onCreate reads them back,
     * and a null facility makes onCreate show an error and pop the back stack.
     */
    public static FacilityScheduleFragment newInstance(Facility facility, FacilityListingResponse.Data facilityDetails, FacilityOpsSchedule opsSchedule) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_FACILITY, facility);
        args.putParcelable(KEY_FACILITY_DATA, facilityDetails);
        args.putParcelable(KEY_OPERATION_SCHEDULE, opsSchedule);
        FacilityScheduleFragment fragment = new FacilityScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Recounts the non-family users, then sets the book button's text and the price from them.
     */
    private void updateUserCountAndPrice() {
        // The count starts from zero each time so that repeated calls do not add up; only users
        // not flagged as family are counted.
        additionalUserCount = 0;
        // Find number of added extra users
        for (int i = 0; i < selectedUsers.size(); i++) {
            if (!selectedUsers.get(i).isFamilyMember()) {
                additionalUserCount += 1;
            }
        }

        // Designate correct cta text
        if (!instantPayment) {
            if (additionalUsersAllowed) {
                bookButton.setText(getString(R.string.book_for_n, selectedUsers.size()));
            } else {
                bookButton.setText(getString(R.string.book_for_n, 1));
            }
        } else {
            bookButton.setText(R.string.pay_now_amenity_booking);
        }

        // Find price to be shown for Added users
        if (hasFamilyMember(selectedUsers)) {
            // Same pricing rule as in onTimeSlotSelected: one unitPrice for the family group plus
            // one per non-family user.
            totalAmount = (additionalUserCount * unitPrice) + unitPrice;
        } else {
            totalAmount = additionalUserCount * unitPrice;
        }

        updatePriceViews();
    }

    /**
     * Adds pendingUser to the selection when its name is non-empty and it is not already there,
     * then redraws the list, recounts the price and scrolls to the bottom. An empty name is
     * silently ignored.
     */
    private void addSelectedUser() {
        String name = pendingUser.getName();
        if (!name.equals("")) {

            // Duplicate checks use contains(), so what counts as the same user depends on
            // SuggestedUser's equals.
            if (selectedUsers.contains(pendingUser)) {
                DoorUtilities.getInstance().showToast(getString(R.string.user_is_already_added), getContext());
            } else {


                selectedUsers.add(pendingUser);

                //populating selected users recycler view
                selectedUsersAdapter.setPrice(unitPrice);
                selectedUsersAdapter.clear();
                selectedUsersAdapter.addUsers(selectedUsers);


                // Adding a user enables booking only once a slot is selected; during
                // bindFacilityDetails no slot exists yet, so adding the current user there leaves
                // the button disabled.
                if (selectedUsers.size() != 0 && timeSlotAdapter.getSelectedSlot() != null) {
                    enableBookButton();
                }


                updateUserCountAndPrice();

                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });

            }
        }
    }

    /**
     * Puts all four period tiles back to the neutral look; onClick calls this before
     * onSlotPeriodClick highlights the tapped tile, so only one tile looks selected.
     */
    private void resetSlotSelection() {
        allSlotsLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_FAFAFA)));
        allSlotsLabel.setTextColor(getResources().getColor(R.color.color_363636));
        allSlotsTimeLabel.setTextColor(getResources().getColor(R.color.color_7E92A7));
        morningSlotLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_FAFAFA)));
        morningLabel.setTextColor(getResources().getColor(R.color.color_363636));
        morningTimeLabel.setTextColor(getResources().getColor(R.color.color_7E92A7));
        afternoonSlotLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_FAFAFA)));
        afternoonLabel.setTextColor(getResources().getColor(R.color.color_363636));
        afternoonTimeLabel.setTextColor(getResources().getColor(R.color.color_7E92A7));
        eveningSlotLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_FAFAFA)));
        eveningLabel.setTextColor(getResources().getColor(R.color.color_363636));
        eveningTimeLabel.setTextColor(getResources().getColor(R.color.color_7E92A7));
    }

    /**
     * Zeroes the total and hides the price labels, and repaints the users at price 0; unitPrice
     * and selectedUsers are left as they are for the next slot pick.
     */
    private void resetPriceViews() {
        totalAmount = 0;
        bookingAmountText.setVisibility(View.GONE);
        gstAmountText.setVisibility(View.GONE);
        totalPlaceholder.setVisibility(View.GONE);
        selectedUsersAdapter.setPrice(0);
        selectedUsersAdapter.clear();
        selectedUsersAdapter.addUsers(selectedUsers);
    }

    private void clearSuggestedUsers() {
        familyMembers.clear();
        nonFamilyUsers.clear();
    }

    /**
     * Copies the facility's flags and limits into fields and fills the header (name, timings,
     * advance limit, capacity, photo). For single-day amenities it also adds the current user, and
     * when extra users are allowed it starts the suggested-users fetch.
     */
    private void bindFacilityDetails() {
        multiDayAmenity = facility.isMultiDayAmenity();
        instantPayment = facility.isInstantPayment();
        futureBookingLimit = facility.getFutureBookingLimit();
        consecutiveDaysLimit = facility.getConsecutiveDaysBookingLimit();

        //  Populating facility information
        amenityNameText.setText(StringUtils.formatName(facility.getName()));

        // set amenity timings
        if (facilityDetails != null && !facilityDetails.getOperationSchedules().isEmpty()) {
            // Timing text comes from the first schedule in facilityDetails, then from opsSchedule,
            // then falls back to "N/A"; multi-day amenities add "(Next day)" after the closing
            // time.
            if (!multiDayAmenity) {
                timingsText.setText(facilityDetails.getOperationSchedules().get(0).getOpenTimeString() + " - "
                        + facilityDetails.getOperationSchedules().get(0).getCloseTimeString());
            } else {
                timingsText.setText(facilityDetails.getOperationSchedules().get(0).getOpenTimeString() + " - "
                        + facilityDetails.getOperationSchedules().get(0).getCloseTimeString() + " (Next day)");
            }

        } else if (opsSchedule != null) {
            if (!multiDayAmenity) {
                timingsText.setText(opsSchedule.getOpenTimeString() + " - "
                        + opsSchedule.getCloseTimeString());
            } else {
                timingsText.setText(opsSchedule.getOpenTimeString() + " - "
                        + opsSchedule.getCloseTimeString() + " (Next day)");
            }
        } else {
            timingsText.setText("N/A");
        }

        if (!multiDayAmenity) {
            // Only single-day amenities start with the current user selected; multi-day bookings
            // begin with an empty selection.
            addCurrentUserAndRefresh();
        }

        // Populate advance booking limit
        if ((facility.getFutureBookingLimitType() != null) && (!facility.getFutureBookingLimitType().isEmpty())) {
            // The advance-limit row shows only when a limit type is set, as the number followed by
            // the type text.
            futureBooking.setVisibility(View.VISIBLE);
            futureBookingText.setVisibility(View.VISIBLE);
            futureBookingText.setText(facility.getFutureBookingLimit() + " " + facility.getFutureBookingLimitType());
        } else {
            futureBooking.setVisibility(View.GONE);
            futureBookingText.setVisibility(View.GONE);
        }

        // These flags are read here, before fetchSuggestedUsers runs, so the chips and the
        // add-user layout later find them already set.
        additionalUsersAllowed = facility.getAdditionalUsersAllowed();
        allowOnlyFamilyMembers = facility.isAllowOnlyFamilyMembers();
        DoorUtilities.getInstance().logEventWithContext(getActivity(), "allowOnlyFamilyMembers_" + allowOnlyFamilyMembers, null);
        singleBookingAmenity = facility.isSingleBookingAmenity();

        // Populate amenity capacity info
        if (additionalUsersAllowed) {
            // With extra users allowed, a slot holds the booker plus the additional users: a limit
            // of 3 additional users shows "4 person per slot".
            maxAdditionalUsers = facility.getMaxNumberOfAdditionalUsers();
            maxCapacityText.setText(String.valueOf(facility.getMaxNumberOfAdditionalUsers() + 1).concat(" person per slot"));
            maxUsersPerSlot = facility.getMaxNumberOfAdditionalUsers() + 1;
            DoorUtilities.getInstance().logEventWithContext(getActivity(), "showAddUserLayout_true", null);
            fetchSuggestedUsers();
        } else {
            maxAdditionalUsers = facility.getMaxCapacity();
            maxCapacityText.setText(String.valueOf(facility.getMaxCapacity()).concat(" person per slot"));
            maxUsersPerSlot = facility.getMaxCapacity();
            DoorUtilities.getInstance().logEventWithContext(getActivity(), "showAddUserLayout_false", null);
        }

        // This block sets maxUsersPerSlot again, and its result is the one kept: additional-user
        // limit plus one, else max capacity for single-booking amenities, else the multi-day
        // capacity, else 1.
        if (additionalUsersAllowed || facility.isSingleBookingAmenity()) {
            if (additionalUsersAllowed) {
                maxCapacityText.setText(String.valueOf(facility.getMaxNumberOfAdditionalUsers() + 1).concat(" person per slot"));
                maxUsersPerSlot = facility.getMaxNumberOfAdditionalUsers() + 1;
            } else {
                maxCapacityText.setText(String.valueOf(facility.getMaxCapacity()).concat(" person per slot"));
                maxUsersPerSlot = facility.getMaxCapacity();
            }
        } else if(facility.isMultiDayAmenity()) {
            maxCapacityText.setText(facility.getMultiDayAmenityCapacity()+ " person per slot");
            maxUsersPerSlot = facility.getMultiDayAmenityCapacity();
        } else {
            maxCapacityText.setText("1 person per slot");
            maxUsersPerSlot = 1;
        }

        // Populate facility images

        viewDetailsText.setOnClickListener(this::onViewDetailsClick);

        // The placeholder shows while the photo loads and also replaces it when loading fails.
        Glide.with(this)
                .load(facility.getPhoto())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_place_holder)
                        .error(R.drawable.ic_place_holder))
                .into(amenityIcon);
    }

    /**
     * Initial label before any slot is picked: "book for 1", or the pay-now text for instant
     * payment.
     */
    private void updateBookButtonText() {
        if (!instantPayment) {
            bookButton.setText(getString(R.string.book_for_n, 1));
        } else {
            bookButton.setText(R.string.pay_now_amenity_booking);
        }
    }

    /**
     * Multi-day amenities pick a range from one view; others use the today/tomorrow/custom chips.
     * Only one of the two layouts is visible at a time.
     */
    private void updateDateSelectionLayout() {
        if (multiDayAmenity) {
            selectDateLayout.setVisibility(View.GONE);
            selectMultidayDatesLayout.setVisibility(View.VISIBLE);
        } else {
            selectDateLayout.setVisibility(View.VISIBLE);
            selectMultidayDatesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the tapped chip the selected unit, styles it, resets the other chips in the range and
     * shows that unit's slots through applyTimeSlots.
     */
    private void selectLocation(Chip selectedChip, int chipsToBeUnselectedStartIndex, int chipsToBeUnselectedEndIndex) {
        selectedLocationChip = selectedChip;
        selectedChipId.set(selectedLocationChip.getId());
        styleSelectedChip(selectedLocationChip);
        analytics.trackEvent("PickLocation");

        // Chip ids equal list positions, so findViewById(i) finds each chip; the range is 0 to the
        // number of chips drawn, which grows to every unit after "view all".
        for (int i = chipsToBeUnselectedStartIndex; i < chipsToBeUnselectedEndIndex; i++) {
            if (selectedChipId.get() != i) {
                Chip unselectedLocationChip = availableLocationsChipGroup.findViewById(i);
                styleUnselectedChip(unselectedLocationChip);
            }
        }

        // Populate time slots
        selectedUnit = (FacilityUnit) selectedLocationChip.getTag();
        applyTimeSlots(selectedUnit.getTimeSlots(), facility);
    }

    private void styleSelectedChip(Chip selectedChip) {
        selectedChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.color_DFF6F0)));
        selectedChip.setChipStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.color_0cb88f)));
        selectedChip.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.color_0cb88f)));
        selectedChip.setChipStrokeWidth(3F);
        selectedChip.setChipCornerRadius(25F);
    }

    /**
     * For a range longer than one day, an unavailable unit gets a partial style and stays
     * tappable; for zero or one day it gets the full unavailable style and is disabled.
     */
    private void styleUnavailableUnit(Chip unselectedMultidayChip) {
        if (Integer.parseInt(multidayDurationDays) > 1) {
            unselectedMultidayChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.partialy_available_unit_background)));
            unselectedMultidayChip.setChipStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.partialy_available_unit_stroke)));
            unselectedMultidayChip.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.color_363636)));  // Partially available
        } else {
            unselectedMultidayChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.unavailable_unit_background)));
            unselectedMultidayChip.setChipStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.unavailable_unit_stroke)));
            unselectedMultidayChip.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.unavailable_unit_text)));  // Fully unavailable
            unselectedMultidayChip.setEnabled(false);
            unselectedMultidayChip.setClickable(false);
        }
    }

    private void styleUnselectedChip(Chip unselectedDayChip) {
        // For multi-day amenities only the first slot's availability decides the style, so each
        // unit's tag must be a FacilityUnit with at least one slot.
        if (multiDayAmenity && !((FacilityUnit) unselectedDayChip.getTag()).getTimeSlots().get(0).isAvailability()) {
            styleUnavailableUnit(unselectedDayChip);
        } else {
            unselectedDayChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            unselectedDayChip.setChipStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.color_EBEBEB_grey)));
            unselectedDayChip.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.color_363636)));
        }

        unselectedDayChip.setChipStrokeWidth(3F);
        unselectedDayChip.setChipCornerRadius(25F);
    }

    /**
     * Shows up to a preference-set number of units (default 4) with a "view all" link for the
     * rest. With 6 units and the default, 4 chips show; an empty list draws no chips and leaves
     * the link as it was.
     */
    private void populateLocationChips(List<FacilityUnit> unitList) {
        int unitCount = PrefsManager.getInstance().getInt(DoorAppController.getInstance().getApplicationContext(), "amenities_unit_count", 4);
        availableLocationsChipGroup.removeAllViews();

        if (unitList.size() > 0 && unitList.size() <= unitCount) {
            addLocationChips(unitList, 0, unitList.size());
            viewAllUnits.setVisibility(View.GONE);
        } else if (unitList.size() > unitCount) {
            viewAllUnits.setVisibility(View.VISIBLE);

            addLocationChips(unitList, 0, unitCount);

            // "View all" rebuilds every chip; the selected chip keeps its style because
            // addLocationChips compares ids against the current selection.
            viewAllUnits.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    availableLocationsChipGroup.removeAllViews();
                    addLocationChips(unitList, 0, unitList.size());
                    viewAllUnits.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds the slot list; tapping a slot calls onTimeSlotSelected.
     */
    private void setupTimeSlotList(View view) {
        timeSlotAdapter = new TimeSlotAdapter();
        timeSlotRecycler = view.findViewById(R.id.rvAvailableTimeSlots);

        if (slotFilterDisabled) {
            // Two columns when period filtering is off, three when it is on.
            timeSlotRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        } else {
            timeSlotRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL));
        }

        timeSlotRecycler.setAdapter(timeSlotAdapter);
        timeSlotRecycler.setHasFixedSize(true);

        timeSlotAdapter.setOnSlotClickListener(this::onTimeSlotSelected);
    }

    /**
     * Shows the total with GST added as two equal halves, each rounded. At total 200 and GST "18":
     * half rate 9%, each half 18, final ₹236. A zero total hides all price labels.
     */
    private void updatePriceViews() {
        if (totalAmount != 0) {
            bookingAmountText.setVisibility(View.VISIBLE);
            totalPlaceholder.setVisibility(View.VISIBLE);
            bookingAmountText.setText("₹" + (int) totalAmount);

            if (gstPercent != null && !gstPercent.isEmpty()) {
                gstAmountText.setVisibility(View.VISIBLE);

                float cgstPercent = (Float.parseFloat(gstPercent) / 2);
                float cgstAmount = Math.round(totalAmount * (cgstPercent * .01));

                float finalPrice = totalAmount + (cgstAmount * 2);

                bookingAmountText.setText("₹" + (int) finalPrice);
                // A rate of "0" still runs the sum above but clears the GST label text.
                if (Integer.parseInt(gstPercent) != 0) {
                    gstAmountText.setText("(incl. " + gstPercent + "% GST)");
                } else {
                    gstAmountText.setText("");
                }
            } else {
                gstAmountText.setVisibility(View.GONE);
            }
        } else {
            bookingAmountText.setVisibility(View.GONE);
            gstAmountText.setVisibility(View.GONE);
            totalPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Creates one chip per unit in the range, using the list index as the view id and the unit as
     * the tag; the same range is handed to each click handler so it can reset its siblings.
     */
    private void addLocationChips(List<FacilityUnit> unitList, int unselectedStartIndex, int unselectedEndIndex) {
        for (int i = unselectedStartIndex; i < unselectedEndIndex; i++) {
            Chip singleLocationChip = new Chip(availableLocationsChipGroup.getContext());
            singleLocationChip.setText(unitList.get(i).getUnitDetails().getUnitName());
            singleLocationChip.setId(i);
            singleLocationChip.setTag(unitList.get(i));

            // selectedUnit is null after a fresh unit load, so all chips start unselected; after
            // "view all" the chip whose id matches the kept selection is styled as selected.
            if (selectedUnit != null && selectedLocationChip.getId() == singleLocationChip.getId()) {
                styleSelectedChip(singleLocationChip);
            } else {
                styleUnselectedChip(singleLocationChip);
            }
            availableLocationsChipGroup.addView(singleLocationChip);
            singleLocationChip.setOnClickListener(it -> onLocationChipClick(singleLocationChip, unselectedStartIndex, unselectedEndIndex, it));

            // With exactly one unit, its chip clicks itself, which selects it and loads its slots
            // without a tap.
            autoSelectSingleUnit(unitList, singleLocationChip);
        }
    }

    private void setupDateClickListeners() {
        multidayDateRangeText.setOnClickListener(this::showDateRangePicker);
        todayDateText.setOnClickListener(this::onTodayClick);
        tomorrowDateText.setOnClickListener(this::onTomorrowClick);
        customDateText.setOnClickListener(this::onCustomDateClick);
    }

    /**
     * Builds the current user as a family entry (first name, person id, apartment id or null) and
     * adds them through the normal add path.
     */
    private void addCurrentUserAndRefresh() {
        Apartment currentApartment = DoorUtilities.getInstance().getApartment2();

        pendingUser = new SuggestedUser(
                true,
                getCurrentUserFirstName(),
                DoorUtilities.getInstance().getStoredUser(getActivity()).getPerson().getId(),
                currentApartment != null ? currentApartment.getId() : null
        );
        addSelectedUser();
    }

    /**
     * The adapter starts empty and reports removals to onUserRemoved through this fragment.
     */
    private void setupSelectedUsersList(View view) {
        selectedUsersAdapter = new SelectedUsersAdapter(new ArrayList<>(), this);
        selectedUsersRecycler = view.findViewById(R.id.rvSelectedUsers);
        selectedUsersRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        selectedUsersRecycler.setAdapter(selectedUsersAdapter);
        selectedUsersRecycler.setHasFixedSize(true);
    }

    private void autoSelectSingleUnit(List<FacilityUnit> unitList, Chip singleLocationChip) {
        if (unitList.size() == 1) {
            singleLocationChip.performClick();
        }
    }

    /**
     * Rebuilds the suggestion chips: "My Family" always comes first. With the resident directory
     * feature on, a "My Society" chip replaces free typing. Otherwise, unless only family members
     * are allowed, each non-family user gets a chip and the card height is sized to the chip
     * count.
     */
    private void populateSuggestedUserChips() {
        suggestedUsersChipGroup.removeAllViews();  // Remove all views from the ChipGroup

        // My Family Chip
        Chip myFamilyChip = new Chip(suggestedUsersChipGroup.getContext());

        myFamilyChip.setText(R.string.my_family_text);
        myFamilyChip.setChipIcon(getResources().getDrawable(R.drawable.ic_arrow_down));
        myFamilyChip.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        myFamilyChip.isClickable();
        myFamilyChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        myFamilyChip.setChipStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.color_EBEBEB_grey)));
        myFamilyChip.setChipStrokeWidth(2F);
        myFamilyChip.setChipCornerRadius(25F);

        suggestedUsersChipGroup.addView(myFamilyChip);  // Add a new view to the ChipGroup
        myFamilyChip.setOnClickListener(it -> onMyFamilyClick(it));

        // The feature flag defaults to false here, so without a stored value the typed input and
        // per-user chips are used.
        if (DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.ENABLE_RESIDENT_DIRECTORY_IN_BOOKING.name(), false)) {
            // add search resident directory
            addUserInput.setVisibility(View.GONE);
            addUserText.setVisibility(View.GONE);

            // My Society Chip
            Chip myFamilyChip1 = new Chip(suggestedUsersChipGroup.getContext());

            myFamilyChip1.setText("My Society");
            myFamilyChip1.setChipIcon(getResources().getDrawable(R.drawable.ic_arrow_down));
            myFamilyChip1.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            myFamilyChip1.isClickable();
            myFamilyChip1.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            myFamilyChip1.setChipStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.color_EBEBEB_grey)));
            myFamilyChip1.setChipStrokeWidth(2F);
            myFamilyChip1.setChipCornerRadius(25F);

            myFamilyChip1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The directory screen gets the non-family suggestions and the current
                    // selection; it returns its picks under suggestionsRequestCode to
                    // onActivityResult.
                    Intent intent = new Intent(getActivity(), ResidentDirectorySearchActivity.class);
                    intent.putParcelableArrayListExtra("nonFamilySuggestionsList", nonFamilyUsers);
                    intent.putParcelableArrayListExtra("selectedUsers", selectedUsers);
                    startActivityForResult(intent, suggestionsRequestCode);
                    requireActivity().overridePendingTransition(R.transition.slide_in_up, R.transition.slide_out_up);
                }
            });

            suggestedUsersChipGroup.addView(myFamilyChip1);  // Add a new view to the ChipGroup
        } else {
            if (!allowOnlyFamilyMembers) {
                addUserInput.setVisibility(View.VISIBLE);
                addUserText.setVisibility(View.VISIBLE);
                for (int i = 0; i < nonFamilyUsers.size(); i++) {
                    Chip singleChip = new Chip(suggestedUsersChipGroup.getContext());
                    String name = nonFamilyUsers.get(i).getName();
                    // Chip labels are cut to the first 11 characters; the full user stays in the
                    // tag.
                    if (name.length() > 11) {
                        singleChip.setText(name.substring(0, 11));
                    } else {
                        singleChip.setText(name);
                    }
                    singleChip.setTag(nonFamilyUsers.get(i));
                    singleChip.isClickable();
                    singleChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    singleChip.setChipStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.color_EBEBEB_grey)));
                    singleChip.setChipStrokeWidth(2F);
                    singleChip.setChipCornerRadius(25F);

                    suggestedUsersChipGroup.addView(singleChip);  // Add a new view to the ChipGroup
                    singleChip.setOnClickListener(it -> onSuggestedUserClick(singleChip, it));
                }

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) suggestedUsersCard.getLayoutParams();

                // Card height grows in rows of 1.5 times the chip's minimum height: up to 2
                // suggestions take one row, 3 to 5 take two, and more take three. A 32 px minimum
                // gives 48, 96 or 144 px.
                switch (nonFamilyUsers.size()) {
                    case 0:
                    case 1:
                    case 2:
                        layoutParams.height = (int) (myFamilyChip.getChipMinHeight() + (myFamilyChip.getChipMinHeight() * 0.5));
                        break;
                    case 3:
                    case 4:
                    case 5:
                        layoutParams.height = (int) (myFamilyChip.getChipMinHeight() + (myFamilyChip.getChipMinHeight() * 0.5)) * 2;
                        break;
                    default:
                        layoutParams.height = (int) (myFamilyChip.getChipMinHeight() + (myFamilyChip.getChipMinHeight() * 0.5)) * 3;
                }


            }
        }
    }

    /**
     * Sends the booking: it splits the selected users into JSON, picks start and end times from
     * the slot or the multi-day fields, and passes everything to presenter.bookFacility. It
     * returns without a request when there is no facility, no unit, or no slot for a single-day
     * booking.
     */
    private void submitBooking() {
        if (facility == null) return;
        if (selectedUnit == null) return;

        // Distributing persons to be booked field : if existing person is tagged, then pass their personId, else pass name

        newUsers.clear();
        existingUsers.clear();
        for (int i = 0; i < selectedUsers.size(); i++) {

            // A user with a non-empty personId counts as an existing person and is sent in full; a
            // null or empty personId becomes a name-only non-family entry.
            if (selectedUsers.get(i).getPersonId() != null) {
                if (selectedUsers.get(i).getPersonId().equals("")) {
                    newUsers.add(new SuggestedUser(
                            false,
                            selectedUsers.get(i).getName(),
                            "",
                            ""
                    ));
                } else {
                    existingUsers.add(selectedUsers.get(i));
                }
            } else {
                newUsers.add(new SuggestedUser(
                        false,
                        selectedUsers.get(i).getName(),
                        "",
                        ""
                ));
            }

        }

        // Both lists are turned into JSON arrays here, and the text is then merged into the single
        // string the presenter receives.
        String newUsersList, existingUsersList;
        existingUsersList = new Gson().toJson(existingUsers);
        newUsersList = new Gson().toJson(newUsers);


        if (selectedUsers.size() == 0) {
            existingUsersList = "";
        } else {
            if (newUsers.size() != 0) {
                if (existingUsers.size() == 0) {
                    existingUsersList = newUsersList;
                } else {
                    // Merging drops the closing bracket of one array and the opening bracket of
                    // the other: [{a}] and [{b}] become [{a},{b}]. With no new users the existing
                    // array is sent as it is; with no users at all the value is an empty string.
                    existingUsersList = existingUsersList.substring(0, existingUsersList.length() - 1) + "," + newUsersList.substring(1); //Combines existing and new users
                }
            }
        }

        // The apartment and person ids come from the stored user data at submit time, not from the
        // selected users.
        String apartmentId = DoorUtilities.getInstance().getApartment2().getId();
        String personID = DoorUtilities.getInstance().getStoredUser(getActivity()).getPerson().getId();
        String facilityID = facility.getId();
        String finalStartTime;
        String finalEndTime;

        if (multiDayAmenity) {
            finalStartTime = selectedStartTime;
            finalEndTime = selectedEndTime;
        } else {
            TimeSlot timeSlot = timeSlotAdapter.getSelectedSlot();
            if (timeSlot == null) {
                return;
            }

            finalStartTime = timeSlot.getStartTimeStr();
            finalEndTime = timeSlot.getEndTimeStr();
        }

        String startDate = selectedStartDate;
        String endDate = selectedEndDate;
        String societyId = facility.getSocietyId();
        String unitNumber = String.valueOf(selectedUnit.getUnitDetails().getUnitNumber());
        String unitId = selectedUnit.getUnitDetails().getId();
        // The bill amount is the pre-GST float as text, for example "200.0".
        String totalBillAmount = String.valueOf(totalAmount);

        presenter.bookFacility(facilityID, personID, "FACILITY", finalStartTime, finalEndTime, startDate, endDate, societyId, apartmentId, unitNumber, unitId, totalBillAmount, existingUsersList);

    }

    /**
     * Highlights the tapped period tile, shows the slot list, disables booking, clears the price
     * and filters the slots to that period; any other view id is ignored.
     */
    private void onSlotPeriodClick(View v) {
        switch (v.getId()) {
            case R.id.rlAfternoonSlot:
                afternoonSlotLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_0cb88f)));
                afternoonLabel.setTextColor(getResources().getColor(R.color.color_0cb88f));
                afternoonTimeLabel.setTextColor(getResources().getColor(R.color.color_0cb88f));
                showTimeSlotList();
                disableBookButton();
                resetPriceViews();
                selectedPeriod = "AFTERNOON";
                filterSlotsByPeriod("AFTERNOON");
                break;
            case R.id.rlAllSlots:
                allSlotsLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_0cb88f)));
                allSlotsLabel.setTextColor(getResources().getColor(R.color.color_0cb88f));
                allSlotsTimeLabel.setTextColor(getResources().getColor(R.color.color_0cb88f));
                showTimeSlotList();
                disableBookButton();
                resetPriceViews();
                selectedPeriod = "ALL";
                filterSlotsByPeriod("ALL");
                break;
            case R.id.rlEveningSlot:
                eveningSlotLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_0cb88f)));
                eveningLabel.setTextColor(getResources().getColor(R.color.color_0cb88f));
                eveningTimeLabel.setTextColor(getResources().getColor(R.color.color_0cb88f));
                showTimeSlotList();
                disableBookButton();
                resetPriceViews();
                selectedPeriod = "EVENING";
                filterSlotsByPeriod("EVENING");
                break;
            case R.id.rlMorningSLot:
                morningSlotLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_0cb88f)));
                morningLabel.setTextColor(getResources().getColor(R.color.color_0cb88f));
                morningTimeLabel.setTextColor(getResources().getColor(R.color.color_0cb88f));
                showTimeSlotList();
                disableBookButton();
                resetPriceViews();
                selectedPeriod = "MORNING";
                filterSlotsByPeriod("MORNING");
                break;
            default:
                break;
        }
    }

    /**
     * Finds every view and wires the terms text and checkbox, the add-user input, the book, back
     * and retry buttons; it must run before any method that touches these fields.
     */
    private void initView(View v) {
        // Initialize all views

        shimmerLayout = v.findViewById(R.id.shimmerFrameLayout);
        retryButton = v.findViewById(R.id.tv_retry_button);
        errorView = v.findViewById(R.id.view_error_ui);
        somethingWrongView = v.findViewById(R.id.something_wrong_ui);
        amenityNameText = v.findViewById(R.id.tv_amenity_name);
        bookButton = v.findViewById(R.id.tv_book_button);
        emptySlotView = v.findViewById(R.id.view_time_slot_empty_view);
        emptyDaySlotView = v.findViewById(R.id.view_day_time_slot_empty_view);
        addUserInput = v.findViewById(R.id.etAddUser);
        addUserInputLayout = v.findViewById(R.id.addUserEditTextRl);
        addUserText = v.findViewById(R.id.tvAddUser);
        morningSlotLayout = v.findViewById(R.id.rlMorningSLot);
        afternoonSlotLayout = v.findViewById(R.id.rlAfternoonSlot);
        eveningSlotLayout = v.findViewById(R.id.rlEveningSlot);
        allSlotsLayout = v.findViewById(R.id.rlAllSlots);

        morningLabel = v.findViewById(R.id.tvMorning);
        morningTimeLabel = v.findViewById(R.id.tvMorningTimeSlot);
        afternoonLabel = v.findViewById(R.id.tvAfternoon);
        afternoonTimeLabel = v.findViewById(R.id.tvAfternoonTimeSlot);
        eveningLabel = v.findViewById(R.id.tvEvening);
        eveningTimeLabel = v.findViewById(R.id.tvEveningTimeSlot);
        allSlotsLabel = v.findViewById(R.id.tvAll);
        allSlotsTimeLabel = v.findViewById(R.id.tvSlots);
        todayDateText = v.findViewById(R.id.todayDate);
        tomorrowDateText = v.findViewById(R.id.tomorrowDate);
        customDateText = v.findViewById(R.id.customDate);
        scrollView = v.findViewById(R.id.nestedScrollView);
        selectLocationLayout = v.findViewById(R.id.rlSelectLocation);
        selectSlotLayout = v.findViewById(R.id.rlSelectSlot);
        timingsText = v.findViewById(R.id.timings);
        maxCapacityText = v.findViewById(R.id.maxCapacity);
        amenityIcon = v.findViewById(R.id.amenityIcon);
        bookingAmountText = v.findViewById(R.id.tvBookingAmount);
        addUserLayout = v.findViewById(R.id.llAddUser);
        selectSlotLabel = v.findViewById(R.id.labelSelectSlot);
        dayPhasesLayout = v.findViewById(R.id.clDayPhasesLabels);
        suggestedUsersChipGroup = v.findViewById(R.id.chipGroupSuggestedUsers);
        availableLocationsChipGroup = v.findViewById(R.id.chipGroupAvailableLocations);
        gstAmountText = v.findViewById(R.id.gstAmount);
        viewDetailsText = v.findViewById(R.id.viewDetails);
        suggestedUsersCard = v.findViewById(R.id.cVSuggestedUsers);
        totalPlaceholder = v.findViewById(R.id.totalPlaceholder);
        viewAllUnits = v.findViewById(R.id.viewAllUnits);
        multidayUnavailabilityText = v.findViewById(R.id.tvMultidayUnitUnavailabilityInfoText);
        unavailabilityIcon = v.findViewById(R.id.ivMultidayUnitUnavailabilityInfoIcon);
        multidayDateRangeText = v.findViewById(R.id.tvMultidayDateRangePicker);
        selectDateLayout = v.findViewById(R.id.rlSelectDate);
        selectMultidayDatesLayout = v.findViewById(R.id.rlSelectDatesMultiday);
        multidayDurationText = v.findViewById(R.id.tvMultidayDuration);
        multidayViewLayout = v.findViewById(R.id.rlMultidayView);
        maxCapacityPlaceholder = v.findViewById(R.id.maxCapacityPlaceholder);
        availableSlotLabel = v.findViewById(R.id.labelAvailableSlot);
        bookingAckText = v.findViewById(R.id.tvBookingACK);
        tncLayout = v.findViewById(R.id.rl_check_tnc);
        termsCheckBox = v.findViewById(R.id.cbBookingACK);

        futureBookingText = v.findViewById(R.id.futureBookingText);
        futureBooking = v.findViewById(R.id.futureBooking);

        // Terms text comes from preferences with a string resource as default. The row is hidden
        // only when the text is empty and the terms feature flag (default true) is on; otherwise
        // the text is shown as HTML.
        String tncText = PrefsManager.getInstance().getString(getActivity(), "amenities_tnc", getString(R.string.amenities_rules_regulation));
        if (TextUtils.isEmpty(tncText) && DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.ENABLE_TNC_AMENITIES.name(), true)) {
            tncLayout.setVisibility(View.GONE);
        } else {
            tncLayout.setVisibility(View.VISIBLE);
            bookingAckText.setText(Html.fromHtml(tncText));
        }

        bookingAckText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof FacilitiesActivity) {
                    analytics.trackEvent("ViewDetails");
                    if (facilityDetails != null) {
                        ((FacilitiesActivity) activity).showFacilityBookings(facilityDetails, false);
                    }
                }
            }
        });
        // Initialize onClickListeners

        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the terms enables booking only when a facility, a unit and at least one
                // user exist; unticking always disables it.
                if (isChecked && facility != null && selectedUnit != null && selectedUsers != null && !selectedUsers.isEmpty()) {
                    enableBookButton();
                } else {
                    disableBookButton();
                }
            }
        });

        setupAddUserTextWatcher();

        // Taps on book are debounced to limit repeat submits; submitBooking may return without
        // sending when a selection is missing, but the event is still logged.
        bookButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View it) {
                submitBooking();
                analytics.trackEvent("FinalBookButton");
            }
        });

        v.findViewById(R.id.iv_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        retryButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View it) {
                // Retry asks the presenter to reload the facility by its id.
                presenter.reloadFacility(facility.getId());
            }
        });
    }

    private void setupAddUserTextWatcher() {
        addUserInput.setOnFocusChangeListener((v, hasFocus) -> onAddUserFocusChange(v, hasFocus));

        TextWatcher addUserTextWatchter = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence input, int start, int before, int count) {
                // With two or more characters typed, the add button turns green and gets its click
                // handler; shorter input only turns it grey.
                if (input.length() > 1) {
                    addUserText.setTextColor(Color.parseColor("#0CB88F"));
                    addUserText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#DFF6F0")));
                    addUserText.setOnClickListener(it -> addUserFromInput(it));
                } else {
                    addUserText.setTextColor(Color.parseColor("#8291a5"));
                    addUserText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#edf0f5")));
                }
            }

            // Adds the typed name as a non-family user without a person id while the selection is
            // below maxAdditionalUsers; otherwise the input is cleared and a limit toast appears.
            // In both cases the field ends up empty.
            private void addUserFromInput(View it) {
                // When the selection size reaches maxAdditionalUsers, the typed name is discarded
                // and a toast is shown.
                if (selectedUsers.size() < maxAdditionalUsers) {
                    analytics.trackEvent("AddUser_AddUser");
                    String name = addUserInput.getText().toString();

                    pendingUser = new SuggestedUser(
                            false,
                            name,
                            "",
                            ""
                    );
                    addSelectedUser();
                    addUserInput.getText().clear();

                } else {
                    addUserInput.getText().clear();
                    DoorUtilities.getInstance().showToast(getString(R.string.max_users_limit_reached), it.getContext());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        addUserInput.addTextChangedListener(addUserTextWatchter);
    }

    /**
     * The preference defaults to true, so filtering stays on unless the preference is stored as
     * false.
     */
    private void loadSlotFilterFlag() {
        // disable slot filter if disabled via feature flag
        slotFilterDisabled = !PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "ENABLE_AMENITY_SLOT_FILTER", true);
    }

    /**
     * Puts the three date chips back to grey and the custom chip back to "Custom", which
     * onCustomDateClick uses to tell a first pick from a change.
     */
    private void resetDateChips() {
        todayDateText.setTextColor(getResources().getColor(R.color.color_363636));
        todayDateText.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded_corner_2));
        tomorrowDateText.setTextColor(getResources().getColor(R.color.color_363636));
        tomorrowDateText.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded_corner_2));
        customDateText.setTextColor(getResources().getColor(R.color.color_363636));
        customDateText.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded_corner_2));
        customDateText.setText("Custom");
    }

    /**
     * The null check lets this run before initView has bound the button.
     */
    private void disableBookButton() {
        if (bookButton != null) {
            bookButton.setEnabled(false);
            bookButton.setBackgroundTintList(ColorStateList.valueOf(DoorAppController.getInstance().getResources().getColor(R.color.light_grey)));
        }
    }

    /**
     * Stores the unit's slots. An empty list shows the empty state. Single-day amenities open the
     * slot picker. Multi-day units skip slot picking: the first slot either sets the times and
     * total and enables booking, or shows why the unit is unavailable.
     */
    private void applyTimeSlots(List<TimeSlot> timeSlots, Facility facility) {
        this.facility = facility;
        this.timeSlots = timeSlots;
        if (timeSlots.isEmpty()) {
            showEmptyState();
            hideSlotSection();
        } else {
            showSlotsSection();

            // Show time slots if required
            if (!multiDayAmenity) {
                showTimeSlotsScreen();
            } else {
                hideSlotSection();
                disableBookButton();
                resetPriceViews();
                addUserLayout.setVisibility(View.GONE);
                // The first slot stands for the whole range, and its price is charged once per
                // day.
                if (timeSlots.get(0).isAvailability()) {
                    multidayUnavailabilityText.setVisibility(View.GONE);
                    unavailabilityIcon.setVisibility(View.GONE);
                    unitPrice = Float.parseFloat(timeSlots.get(0).getPrice() != null ? timeSlots.get(0).getPrice() : "0");
                    selectedStartTime = timeSlots.get(0).getStartTimeStr();
                    selectedEndTime = timeSlots.get(0).getEndTimeStr();
                    enableBookButton();

                    if (!instantPayment) {
                        bookButton.setText(getString(R.string.book_for_n, 1));
                    } else {
                        bookButton.setText(R.string.pay_now_amenity_booking);
                    }

                    // Total is days times unit price: a 3-day range at 500 gives 1500.
                    totalAmount = (Integer.parseInt(multidayDurationDays) * unitPrice);
                    updatePriceViews();
                } else {
                    multidayUnavailabilityText.setVisibility(View.VISIBLE);
                    unavailabilityIcon.setVisibility(View.VISIBLE);
                    String unavailabilityText = timeSlots.get(0).getUnavailabilityText() != null ? timeSlots.get(0).getUnavailabilityText() : getString(R.string.multiday_amenity_unit_not_available_info_text);
                    multidayUnavailabilityText.setText(unavailabilityText);
                }
            }
        }

        // For single-day amenities booking stays disabled until a slot is tapped.
        if (!multiDayAmenity) {
            disableBookButton();
        }
    }

    /**
     * Enables booking only while the gate flag is set and the terms row is missing, hidden or
     * ticked; every path that enables booking goes through this check.
     */
    private void enableBookButton() {
        if (bookButtonEnabledFlag && (tncLayout == null || tncLayout.getVisibility() != View.VISIBLE || termsCheckBox.isChecked())) {
            if (bookButton != null) {
                bookButton.setEnabled(true);
                bookButton.setBackgroundTintList(ColorStateList.valueOf(DoorAppController.getInstance().getResources().getColor(R.color.green)));
            }
        }
    }

    /**
     * Groups slots by the hour in the first two characters of the start time (for example "14:30"
     * gives 14): 0–11 morning, 12–17 afternoon, 18 and later evening. It then shows one group, or
     * all slots, in the adapter.
     */
    private void filterSlotsByPeriod(String phaseOfDay) {
        TimeSlotAdapter adapter = timeSlotAdapter;

        List<TimeSlot> morningTimeSlots = new ArrayList<>();
        List<TimeSlot> noonTimeSlots = new ArrayList<>();
        List<TimeSlot> eveningTimeSlots = new ArrayList<>();
        List<TimeSlot> allTimeSlots = timeSlots;

        // Group slots by the hour they start at
        for (int i = 0; i < timeSlots.size(); i++) {
            TimeSlot slot = timeSlots.get(i);
            int hour = Integer.parseInt(slot.getStartTimeStr().substring(0, 2));

            if (hour >= 0 && hour <= 11) {
                morningTimeSlots.add(slot);
            } else if (hour >= 12 && hour <= 17) {
                noonTimeSlots.add(slot);
            } else if (hour >= 18) {
                eveningTimeSlots.add(slot);
            }
        }

        switch (phaseOfDay) {
            case "EVENING":
                if (eveningTimeSlots.size() == 0) {
                    emptyDaySlotView.setVisibility(View.VISIBLE);
                } else {
                    emptyDaySlotView.setVisibility(View.GONE);
                }

                addUserLayout.setVisibility(View.GONE);
                // Asks the adapter to restore the earlier pick only when returning to the filter
                // where it was made; the add-user section is hidden either way until a slot is
                // tapped again.
                if (lastSelectedPeriod.equals("EVENING")) {
                    adapter.setRestoreSelection(true);
                }
                adapter.setSlots(eveningTimeSlots);
                break;

            case "AFTERNOON":
                if (noonTimeSlots.size() == 0) {
                    emptyDaySlotView.setVisibility(View.VISIBLE);
                } else {
                    emptyDaySlotView.setVisibility(View.GONE);
                }

                addUserLayout.setVisibility(View.GONE);
                if (lastSelectedPeriod.equals("AFTERNOON")) {
                    adapter.setRestoreSelection(true);
                }
                adapter.setSlots(noonTimeSlots);
                break;

            case "ALL":
                if (allTimeSlots.size() == 0) {
                    emptyDaySlotView.setVisibility(View.VISIBLE);
                } else {
                    emptyDaySlotView.setVisibility(View.GONE);
                }

                addUserLayout.setVisibility(View.GONE);
                if (lastSelectedPeriod.equals("ALL")) {
                    adapter.setRestoreSelection(true);
                }
                adapter.setSlots(allTimeSlots);
                break;

            case "MORNING":
                if (morningTimeSlots.size() == 0) {
                    emptyDaySlotView.setVisibility(View.VISIBLE);
                } else {
                    emptyDaySlotView.setVisibility(View.GONE);
                }

                addUserLayout.setVisibility(View.GONE);
                if (lastSelectedPeriod.equals("MORNING")) {
                    adapter.setRestoreSelection(true);
                }
                adapter.setSlots(morningTimeSlots);
                break;

            // An unknown period shows every slot without touching the empty view.
            default:
                adapter.setSlots(timeSlots);
                break;

        }
    }

    /**
     * Returns the trimmed name up to the first space ("A B" gives "A"), or an empty string when
     * there is no current person or name.
     */
    private String getCurrentUserFirstName() {
        Person currentUser = DoorUtilities.getInstance().getCurrentPerson(DoorAppController.getInstance());
        if (currentUser != null && currentUser.getName() != null) {
            String currentUserName = currentUser.getName().trim();

            if (currentUserName.contains(" ")) {
                int index = currentUserName.indexOf(' ');
                currentUserName = currentUserName.substring(0, index);
            }

            return currentUserName;
        } else {
            return "";
        }
    }

    private void fetchSuggestedUsers() {
        suggestedUsersViewModel.fetchSuggestedUsers(facility.getId());
    }

    /**
     * Opens the payment screen for the booking's bill; its result comes back to onActivityResult
     * under requestCode, which marks payment as done.
     */
    private void openPaymentScreen(FacilityBookingWrapper booking) {
        Intent intent = new Intent(getActivity(), MaintenanceActivity.class);
        intent.putExtra("invoice_id", booking.getBooking().getBillId());
        intent.putExtra("is_instant_payment", instantPayment);
        intent.putExtra("title", "Payments");
        intent.putExtra("societyId", DoorUtilities.getInstance().getSocietyId(getActivity()));
        intent.putExtra("apartmentId", DoorUtilities.getInstance().getApartment2().getId());
        startActivityForResult(intent, requestCode);
    }

    /**
     * True as soon as one user is flagged as family; an empty list gives false.
     */
    private boolean hasFamilyMember(ArrayList<SuggestedUser> userList) {
        for (SuggestedUser person : userList) {
            if (person.isFamilyMember()) {
                return true;
            }
        }
        return false;
    }

    private void hideEmptyDaySlot() {
        emptyDaySlotView.setVisibility(View.GONE);
    }

    /**
     * Observing with the view lifecycle owner stops updates when the view is destroyed and starts
     * them again with a new view.
     */
    private void observeSuggestedUsers() {
        suggestedUsersViewModel.getSuggestedUsersResult().observe(getViewLifecycleOwner(), this::onSuggestedUsersResult);
    }

    // onBookingSuccess method is the implementation of SlotsView interface
    @Override
    public void onBookingSuccess(FacilityBookingWrapper booking) {
        // Routes a booking result: without instant payment it shows booking details. With instant
        // payment it opens payment the first time; after payment it shows the bookings tab when
        // payment is still pending or partially pending, otherwise the details. Hosts other than
        // FacilitiesActivity are ignored.
        FragmentActivity activity = getActivity();
        if (activity instanceof FacilitiesActivity) {
            bookingWrapper = booking;

            if (!instantPayment) {
                ((FacilitiesActivity) activity).showBookingDetails(booking);
            } else if (!paymentDone) {
                openPaymentScreen(booking);
                analytics.trackEvent("PayNowRedirectPaymentsScreen");
            } else {
                String paymentStatus = booking.getBooking().getPaymentStatus();
                // Payment status is compared case-insensitively with the enum names, so a status
                // string in any letter case matches.
                if (paymentStatus.equalsIgnoreCase(FacilityBookingDoneFragment.BookingPaymentStatus.PAYMENT_PENDING.name()) || paymentStatus.equalsIgnoreCase(FacilityBookingDoneFragment.BookingPaymentStatus.PAYMENT_PARTIAL_PENDING.name())) {
                    ((FacilitiesActivity) activity).showFacilityFragment(false, false, MyBookingsParentFragment.BookingTab.FACILITY);
                    analytics.trackEvent("InstantPaymentPending");
                } else {
                    ((FacilitiesActivity) activity).showBookingDetails(booking);
                    analytics.trackEvent("InstantPaymentSuccess");
                }
            }
        }
    }

    //shows a simple alert dialog
    @Override
    public void showErrorDialog(String errorMessage) {
        new AlertDialog.Builder(getActivity())
                .setMessage(errorMessage)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Do nothing
                    }
                })
                .show();
    }

    @Override
    public void onMaxSizeLoaded(MaxSize maxSize) {
        // Show Slots remaining

        if (maxSize != null) {

            // Show remaining capacity
            int currentCapacity = maxSize.getCountOfBookingsInSlot();
            // Remaining capacity is the slot's person limit minus the bookings already in it: 4
            // minus 1 shows 3. A negative result, or a null answer, hides the label.
            int slotsRemaining = maxUsersPerSlot - currentCapacity;
            if (slotsRemaining < 0) {
                availableSlotLabel.setVisibility(View.GONE);
            } else {
                availableSlotLabel.setVisibility(View.VISIBLE);
                availableSlotLabel.setText("(Capacity remaining: " + slotsRemaining + " person)");
            }
        } else {
            availableSlotLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnitsLoaded(List<FacilityUnit> units, Facility facility) {
        // After obtaining amenity units, show location chips and store the applicable GST
        selectedUnit = null;
        // selectedUnit is cleared before the chips are built so that no chip from the earlier date
        // appears selected.
        populateLocationChips(units);
        gstPercent = facility.getApplicableGst();
    }

    @Override
    public void hideSelectLocation() {
        if (selectLocationLayout != null) {
            selectLocationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoading(boolean active) {
        // Shows and animates the shimmer while loading, then stops and hides it.
        if (active) {
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
        } else {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGenericError() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());
    }

    @Override
    public void showMessage(String message) {
        DoorUtilities.getInstance().showToast(message, getActivity());
    }

    @Override
    public String getFragmentName() {
        return "FacilityBookingTimeSlotsFragment";
    }

    /**
     * Shows the slot section with no tile selected and booking disabled. With filtering off, all
     * slots are shown at once. With filtering on, the list stays hidden until a period tile is
     * tapped.
     */
    public void showTimeSlotsScreen() {
        selectSlotLayout.setVisibility(View.VISIBLE);
        resetSlotSelection();
        disableBookButton();
        resetPriceViews();

        if (slotFilterDisabled) {
            dayPhasesLayout.setVisibility(View.GONE);
            timeSlotAdapter.setSlots(timeSlots);
        } else {
            hideTimeSlotList();
        }

        addUserLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        progressDialog.dismissAllowingStateLoss();
    }

    @Override
    public void showUnits() {
        availableLocationsChipGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-slots view and hides the slot label and period tiles; showSlotsSection reverses
     * this.
     */
    public void showEmptyState() {
        emptySlotView.setVisibility(View.VISIBLE);
        selectSlotLabel.setVisibility(View.GONE);
        dayPhasesLayout.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    public void showTimeSlotList() {
        timeSlotRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Request code for the resident directory screen, kept apart from the payment code (1000).
     */
    private final int suggestionsRequestCode = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the payment request, whatever its result code, marks payment as done and
        // refreshes the booking, which relies on bookingWrapper set by onBookingSuccess.
        if (requestCode == this.requestCode) {
            paymentDone = true;
            presenter.refreshBooking(bookingWrapper.getBooking().getId());
        }
        if (requestCode == suggestionsRequestCode) {
            if (data != null) {
                ArrayList<SuggestedUser> suggestionsList = data.getParcelableArrayListExtra("suggestionsList");
                if (suggestionsList != null) {
                    for (SuggestedUser suggestion : suggestionsList) {
                        // Directory picks are added in order, skipping duplicates, until
                        // maxUsersPerSlot is reached: with a limit of 4, two already selected and
                        // three returned, only the first two new ones are added.
                        if (!selectedUsers.contains(suggestion) && selectedUsers.size() < maxUsersPerSlot) {
                            selectedUsers.add(suggestion);
                        }
                    }
                    selectedUsersAdapter.clear();
                    selectedUsersAdapter.addUsers(selectedUsers);
                    updateUserCountAndPrice();
                    scrollView.postDelayed(this::scrollAfterUsersAdded, 200);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four period tiles use this fragment as their click listener; resetting first
        // leaves only the tapped tile highlighted.
        resetSlotSelection();
        onSlotPeriodClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            facility = args.getParcelable(KEY_FACILITY);
            // A missing facility shows an error and pops the back stack, but the method goes on
            // and still builds the presenter.
            if (facility == null) {
                DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), getActivity());
                getFragmentManager().popBackStack();
            }
            facilityDetails = args.getParcelable(KEY_FACILITY_DATA);
            opsSchedule = args.getParcelable(KEY_OPERATION_SCHEDULE);
        }

        // The presenter is created once per fragment; it is attached to this view in onViewCreated
        // and detached in onDestroyView.
        presenter = new SlotsPresenterImpl(new FacilityApiClient(), new ConnectionChecker(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facility_booking_time_slots, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Order matters: the filter flag must be read before initView and setupTimeSlotList use
        // it, and both adapters must exist before bindFacilityDetails adds the current user
        // through addSelectedUser.
        presenter.attachView(this);
        suggestedUsersViewModel = new ViewModelProvider(this).get(SuggestedUsersViewModel.class);

        loadSlotFilterFlag();

        initView(v);
        setupClickListeners();
        disableBookButton();
        observeSuggestedUsers();
        setupTimeSlotList(v);
        setupSelectedUsersList(v);
        setupDateClickListeners();

        bindFacilityDetails();

        updateBookButtonText();

        updateDateSelectionLayout();
    }

    /**
     * Removes the user at the given position, redraws the list and recounts non-family users. With
     * users left it recomputes the total and label; with none it disables booking, and the zero
     * total then hides the price.
     */
    @Override
    public void onUserRemoved(int position) {
        // Removing user and adjusting layout
        selectedUsers.remove(position);

        additionalUserCount = 0;

        selectedUsersAdapter.clear();

        selectedUsersAdapter.addUsers(selectedUsers);

        // Find number of added extra users
        for (int i = 0; i < selectedUsers.size(); i++) {
            if (!selectedUsers.get(i).isFamilyMember()) {
                additionalUserCount += 1;
            }
        }

        // The book button is not re-enabled here; it keeps whatever state it had when users
        // remain.
        if (selectedUsers.size() != 0) {
            // Find price to be shown for Added users
            if (hasFamilyMember(selectedUsers)) {
                totalAmount = (additionalUserCount * unitPrice) + unitPrice;
            } else {
                totalAmount = additionalUserCount * unitPrice;
            }

            // Designate correct cta text
            if (!instantPayment) {
                if (additionalUsersAllowed) {
                    bookButton.setText(getString(R.string.book_for_n, selectedUsers.size()));
                } else {
                    bookButton.setText(getString(R.string.book_for_n, 1));
                }
            } else {
                bookButton.setText(R.string.pay_now_amenity_booking);
            }
        } else {
            disableBookButton();
        }
        updatePriceViews();
    }

    @Override
    public void selectedUser(SuggestedUser person) {
        // pendingUser is set before branching so that addSelectedUser, or the family sheet calling
        // back, finds the chosen person there.
        pendingUser = person;
        // The marker name opens the family bottom sheet with the family list and current
        // selection, which reports picks back through this listener.
        if (person.getName().equals("FAMILY_MEMBER")) {
            SelectFamilyMemberBottomSheet sheet = new SelectFamilyMemberBottomSheet(FacilityScheduleFragment.this);

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("familyList", familyMembers);
            bundle.putParcelableArrayList("selectedUsers", selectedUsers);
            sheet.setArguments(bundle);
            sheet.show(requireFragmentManager(), sheet.getTag());

        } else if (selectedUsers == null || selectedUsers.size() >= maxUsersPerSlot) {

           new AlertDialog.Builder(getActivity())
                    .setMessage("You have already exceed maximum booking limit")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //Do nothing
                        }
                    })
                    .show();

        } else {
            addSelectedUser();
        }
    }

    @Override
    public void showProgress() {
        Bundle args = new Bundle();
        args.putString("TITLE", "Please wait...");
        // Showing the dialog can throw IllegalStateException, for example after the host has saved
        // its state; the error is logged and the screen goes on without the dialog.
        try {
            progressDialog.setArguments(args);
            progressDialog.show(getFragmentManager(), LoadingDialogFragment.class.getSimpleName());
        } catch (IllegalStateException e) {
            AppLog.logException(e);
        }
    }

    /**
     * The four period tiles share this fragment's onClick, which resets them and then handles the
     * tapped tile by its view id.
     */
    public void setupClickListeners() {
        // Slot filter click listener
        allSlotsLayout.setOnClickListener(this);
        morningSlotLayout.setOnClickListener(this);
        afternoonSlotLayout.setOnClickListener(this);
        eveningSlotLayout.setOnClickListener(this);
    }

    public void hideSlotSection() {
        selectSlotLayout.setVisibility(View.GONE);
    }

    /**
     * Reverses showEmptyState; the period tiles come back only when filtering is on.
     */
    public void showSlotsSection() {
        emptySlotView.setVisibility(View.GONE);
        selectSlotLabel.setVisibility(View.VISIBLE);
        if (!slotFilterDisabled) {
            dayPhasesLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideUnits() {
        availableLocationsChipGroup.setVisibility(View.GONE);
    }

    public void hideTimeSlotList() {
        timeSlotRecycler.setVisibility(View.GONE);
    }

    // Reference to the shimmer layout
    private ShimmerFrameLayout shimmerLayout;

}
