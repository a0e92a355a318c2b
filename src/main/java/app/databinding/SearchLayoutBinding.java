/*
 * Gives typed access to the search bar layout that other bindings include, such as the notice
 * board's topLayout. It has only bind and no inflate: bind takes an already created root and looks
 * up seven child views by id. It then returns the holder, or throws with the resource name of the
 * first view that is missing.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.app.nobrokerhood.R;

public final class SearchLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addImageView;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final ImageView clearSearchView;

  /**
   * The animation view is held only as a reference; nothing here starts or stops it.
   */
  @NonNull
  public final LottieAnimationView lottieAnimationView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ConstraintLayout searchLayout;

  @NonNull
  public final TextView searchHintText;

  private SearchLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView addImageView,
      @NonNull ImageView searchIcon, @NonNull ImageView clearSearchView,
      @NonNull LottieAnimationView lottieAnimationView, @NonNull EditText searchEditText,
      @NonNull ConstraintLayout searchLayout, @NonNull TextView searchHintText) {
    this.rootView = rootView;
    this.addImageView = addImageView;
    this.searchIcon = searchIcon;
    this.clearSearchView = clearSearchView;
    this.lottieAnimationView = lottieAnimationView;
    this.searchEditText = searchEditText;
    this.searchLayout = searchLayout;
    this.searchHintText = searchHintText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout whose children include every id looked up below; the
   * binding only stores references to views the caller already owns.
   */
  @NonNull
  public static SearchLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A break leaves this block and reaches the throw below; finding every view returns from
    // inside it.
    missingId: {
      id = R.id.add_image_view;
      ImageView addImageView = ViewBindings.findChildViewById(rootView, R.id.add_image_view);
      if (addImageView == null) {
        break missingId;
      }

      // Numeric ids here and for the hint text are used directly; a miss is still reported by its
      // resource name.
      id = 2131362114;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, 2131362114);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.clearSearchView;
      ImageView clearSearchView = ViewBindings.findChildViewById(rootView, R.id.clearSearchView);
      if (clearSearchView == null) {
        break missingId;
      }

      id = R.id.lottieAnimationView;
      LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, R.id.lottieAnimationView);
      if (lottieAnimationView == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, R.id.searchEditText);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      ConstraintLayout searchLayout = ViewBindings.findChildViewById(rootView, R.id.searchLayout);
      if (searchLayout == null) {
        break missingId;
      }

      id = 2131364806;
      TextView searchHintText = ViewBindings.findChildViewById(rootView, 2131364806);
      if (searchHintText == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the included layout's root is not a
      // ConstraintLayout.
      return new SearchLayoutBinding((ConstraintLayout) rootView, addImageView, searchIcon,
          clearSearchView, lottieAnimationView, searchEditText, searchLayout, searchHintText);
    }
    // getResourceName gives a name of the form package:id/entry, which becomes part of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
