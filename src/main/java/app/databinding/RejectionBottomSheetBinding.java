/*
 * Gives typed access to the views of a rejection bottom sheet layout: a submit button, a reason
 * input, a counter and several reason labels. inflate builds the view tree and then delegates to
 * bind. bind looks up each required child by id and constructs the binding only when all of them
 * are present; otherwise it throws, naming the first absent id. Unlike the data-binding classes,
 * it has no variables and no rebind cycle.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

public final class RejectionBottomSheetBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final EditText reasonEditText;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final TextView inappropriateText;

  @NonNull
  public final TextView misinformationText;

  @NonNull
  public final TextView misleadingText;

  @NonNull
  public final TextView misplacedText;

  @NonNull
  public final TextView offensiveText;

  @NonNull
  public final TextView sheetTitleText;

  private RejectionBottomSheetBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull Button submitButton, @NonNull EditText reasonEditText,
      @NonNull TextView counterText, @NonNull TextView inappropriateText,
      @NonNull TextView misinformationText, @NonNull TextView misleadingText,
      @NonNull TextView misplacedText, @NonNull TextView offensiveText,
      @NonNull TextView sheetTitleText) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.reasonEditText = reasonEditText;
    this.counterText = counterText;
    this.inappropriateText = inappropriateText;
    this.misinformationText = misinformationText;
    this.misleadingText = misleadingText;
    this.misplacedText = misplacedText;
    this.offensiveText = offensiveText;
    this.sheetTitleText = sheetTitleText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RejectionBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RejectionBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here so the inflater uses parent only for layout params, and attaching is
    // done by hand below. When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.rejection_botton_sheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RejectionBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id holding the first child that was not
    // found. Example: if submitButton and reasonEditText exist but tvCounter does not, the block
    // exits at the third check with id = R.id.tvCounter.
    missingId: {
      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.reasonEditText;
      EditText reasonEditText = ViewBindings.findChildViewById(rootView, id);
      if (reasonEditText == null) {
        break missingId;
      }

      id = R.id.tvCounter;
      TextView counterText = ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.tvInappropriate;
      TextView inappropriateText = ViewBindings.findChildViewById(rootView, id);
      if (inappropriateText == null) {
        break missingId;
      }

      id = R.id.tvMisinformation;
      TextView misinformationText = ViewBindings.findChildViewById(rootView, id);
      if (misinformationText == null) {
        break missingId;
      }

      id = R.id.tvMisleading;
      TextView misleadingText = ViewBindings.findChildViewById(rootView, id);
      if (misleadingText == null) {
        break missingId;
      }

      id = R.id.tvMisplaced;
      TextView misplacedText = ViewBindings.findChildViewById(rootView, id);
      if (misplacedText == null) {
        break missingId;
      }

      id = R.id.tvOffensive;
      TextView offensiveText = ViewBindings.findChildViewById(rootView, id);
      if (offensiveText == null) {
        break missingId;
      }

      id = R.id.tvSheetTitle;
      TextView sheetTitleText = ViewBindings.findChildViewById(rootView, id);
      if (sheetTitleText == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayoutCompat; any other root type throws
      // ClassCastException here even when every child was found.
      return new RejectionBottomSheetBinding((LinearLayoutCompat) rootView, submitButton,
          reasonEditText, counterText, inappropriateText, misinformationText, misleadingText,
          misplacedText, offensiveText, sheetTitleText);
    }
    // getResourceName returns the full package:type/name form, so in the example above the message
    // ends in id/tvCounter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
