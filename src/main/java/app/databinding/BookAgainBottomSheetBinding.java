/*
 * Wraps the views of one inflated bottom-sheet layout so callers reach each child through a typed
 * final field instead of repeated id lookups. Callers start with either inflate overload, which
 * inflates the layout and hands its root to bind; bind can also be called directly on a view
 * inflated elsewhere. bind resolves all sixteen children under the root and only then builds the
 * instance, so a constructed binding never holds a null view. Lookups stop at the first absent
 * child, and the call then fails with a NullPointerException naming that child's resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

public final class BookAgainBottomSheetBinding implements ViewBinding {
  /**
   * Layout root handed back by getRoot; bind casts the view it receives to ConstraintLayout, so
   * the layout's top element has to be one.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton bookSlotButton;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView clockIcon;

  @NonNull
  public final ImageView dateIcon;

  @NonNull
  public final ImageView slotIcon;

  @NonNull
  public final CardView infoCard;

  @NonNull
  public final ImageView membersIcon;

  @NonNull
  public final TextView notAvailableLocationText;

  @NonNull
  public final TextView notAvailableTimeText;

  @NonNull
  public final TextView changeSlotText;

  @NonNull
  public final TextView facilityDateText;

  @NonNull
  public final TextView facilityEndDateText;

  @NonNull
  public final TextView facilityLocationText;

  @NonNull
  public final TextView facilityNameText;

  @NonNull
  public final TextView facilityTimeText;

  @NonNull
  public final TextView membersText;

  /**
   * Private so that bind, after checking every lookup, is the only way to build an instance; it
   * just stores each view.
   */
  private BookAgainBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton bookSlotButton, @NonNull TextView headerText,
      @NonNull ImageView clockIcon, @NonNull ImageView dateIcon, @NonNull ImageView slotIcon,
      @NonNull CardView infoCard, @NonNull ImageView membersIcon,
      @NonNull TextView notAvailableLocationText, @NonNull TextView notAvailableTimeText,
      @NonNull TextView changeSlotText, @NonNull TextView facilityDateText,
      @NonNull TextView facilityEndDateText, @NonNull TextView facilityLocationText,
      @NonNull TextView facilityNameText, @NonNull TextView facilityTimeText,
      @NonNull TextView membersText) {
    this.rootView = rootView;
    this.bookSlotButton = bookSlotButton;
    this.headerText = headerText;
    this.clockIcon = clockIcon;
    this.dateIcon = dateIcon;
    this.slotIcon = slotIcon;
    this.infoCard = infoCard;
    this.membersIcon = membersIcon;
    this.notAvailableLocationText = notAvailableLocationText;
    this.notAvailableTimeText = notAvailableTimeText;
    this.changeSlotText = changeSlotText;
    this.facilityDateText = facilityDateText;
    this.facilityEndDateText = facilityEndDateText;
    this.facilityLocationText = facilityLocationText;
    this.facilityNameText = facilityNameText;
    this.facilityTimeText = facilityTimeText;
    this.membersText = membersText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact view bind received, which is the layout's own top element and never a
    // parent it was added to.
    return rootView;
  }

  @NonNull
  public static BookAgainBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent: no parent layout params are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookAgainBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater would otherwise
    // return the parent rather than the layout root; passing parent still lets it build the root's
    // layout params. With attachToParent true, parent must be non-null, since addView is then
    // called on it.
    View root = inflater.inflate(R.layout.book_again_bottom_sheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the layout root, not on parent, so its lookups cover just this layout's tree.
    return bind(root);
  }

  @NonNull
  public static BookAgainBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its id.
    int id;
    // Each step records the id before its lookup, so when a lookup returns null and breaks out of
    // this block, id still holds the child that was not found. Example: if info_card is absent,
    // the first five lookups succeed, id is R.id.info_card at the break, and the message names
    // that resource.
    missingId: {
      id = R.id.book_slot;
      AppCompatButton bookSlotButton = ViewBindings.findChildViewById(rootView, R.id.book_slot);
      if (bookSlotButton == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, R.id.header_text);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.ic_clock;
      ImageView clockIcon = ViewBindings.findChildViewById(rootView, R.id.ic_clock);
      if (clockIcon == null) {
        break missingId;
      }

      id = R.id.ic_date;
      ImageView dateIcon = ViewBindings.findChildViewById(rootView, R.id.ic_date);
      if (dateIcon == null) {
        break missingId;
      }

      // The slot icon is looked up under the id imageView4; field name and resource name differ,
      // so search the layout by the id.
      id = R.id.imageView4;
      ImageView slotIcon = ViewBindings.findChildViewById(rootView, R.id.imageView4);
      if (slotIcon == null) {
        break missingId;
      }

      id = R.id.info_card;
      CardView infoCard = ViewBindings.findChildViewById(rootView, R.id.info_card);
      if (infoCard == null) {
        break missingId;
      }

      id = R.id.iv_members;
      ImageView membersIcon = ViewBindings.findChildViewById(rootView, R.id.iv_members);
      if (membersIcon == null) {
        break missingId;
      }

      id = R.id.not_available_text_location;
      TextView notAvailableLocationText = ViewBindings.findChildViewById(rootView, R.id.not_available_text_location);
      if (notAvailableLocationText == null) {
        break missingId;
      }

      id = R.id.not_available_text_time;
      TextView notAvailableTimeText = ViewBindings.findChildViewById(rootView, R.id.not_available_text_time);
      if (notAvailableTimeText == null) {
        break missingId;
      }

      id = R.id.tv_change_slot;
      TextView changeSlotText = ViewBindings.findChildViewById(rootView, R.id.tv_change_slot);
      if (changeSlotText == null) {
        break missingId;
      }

      id = R.id.tv_facility_date;
      TextView facilityDateText = ViewBindings.findChildViewById(rootView, R.id.tv_facility_date);
      if (facilityDateText == null) {
        break missingId;
      }

      id = R.id.tv_facility_end_date;
      TextView facilityEndDateText = ViewBindings.findChildViewById(rootView, R.id.tv_facility_end_date);
      if (facilityEndDateText == null) {
        break missingId;
      }

      id = R.id.tv_facility_location;
      TextView facilityLocationText = ViewBindings.findChildViewById(rootView, R.id.tv_facility_location);
      if (facilityLocationText == null) {
        break missingId;
      }

      id = R.id.tv_facility_name;
      TextView facilityNameText = ViewBindings.findChildViewById(rootView, R.id.tv_facility_name);
      if (facilityNameText == null) {
        break missingId;
      }

      id = R.id.tv_facility_time;
      TextView facilityTimeText = ViewBindings.findChildViewById(rootView, R.id.tv_facility_time);
      if (facilityTimeText == null) {
        break missingId;
      }

      id = R.id.tv_members;
      TextView membersText = ViewBindings.findChildViewById(rootView, R.id.tv_members);
      if (membersText == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups returned views; the cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new BookAgainBottomSheetBinding((ConstraintLayout) rootView, bookSlotButton,
          headerText, clockIcon, dateIcon, slotIcon, infoCard, membersIcon, notAvailableLocationText,
          notAvailableTimeText, changeSlotText, facilityDateText, facilityEndDateText,
          facilityLocationText, facilityNameText, facilityTimeText, membersText);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
