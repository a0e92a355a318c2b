/*
 * Holds typed references to the three children of an advertisement dialog layout: a close image, a
 * main image and a Lottie animation view. inflate builds the layout and passes its root to bind,
 * which resolves the three children in order and constructs the binding only when all are found,
 * otherwise throwing a NullPointerException naming the first missing id. Unlike
 * BookAgainBottomSheetBinding, only the three-argument inflate exists, so callers always state the
 * parent and whether to attach.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.app.nobrokerhood.R;

public final class GenericAdvertisementDialogBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView dialogCloseImageView;

  public final ImageView dialogImageView;

  public final LottieAnimationView dialogLottieAnimationView;

  private GenericAdvertisementDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dialogCloseImageView, @NonNull ImageView dialogImageView,
      @NonNull LottieAnimationView dialogLottieAnimationView) {
    this.rootView = rootView;
    this.dialogCloseImageView = dialogCloseImageView;
    this.dialogImageView = dialogImageView;
    this.dialogLottieAnimationView = dialogLottieAnimationView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericAdvertisementDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards so bind receives the layout root rather than the
    // parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.base_generic_advertisement_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericAdvertisementDialogBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.dialogCloseImageView;
      ImageView dialogCloseImageView = ViewBindings.findChildViewById(rootView, R.id.dialogCloseImageView);
      if (dialogCloseImageView == null) {
        break missingId;
      }

      id = R.id.dialogImageView;
      ImageView dialogImageView = ViewBindings.findChildViewById(rootView, R.id.dialogImageView);
      if (dialogImageView == null) {
        break missingId;
      }

      id = R.id.dialogLottieAnimationView;
      LottieAnimationView dialogLottieAnimationView = ViewBindings.findChildViewById(rootView, R.id.dialogLottieAnimationView);
      if (dialogLottieAnimationView == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout at the top of the layout; any other root type
      // throws ClassCastException here.
      return new GenericAdvertisementDialogBinding((ConstraintLayout) rootView, dialogCloseImageView, dialogImageView, dialogLottieAnimationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
