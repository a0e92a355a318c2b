/*
 * View binding for a header layout. bind looks up four required children under the given root in a
 * fixed order. It returns a binding that holds them, or it throws NullPointerException with the
 * resource name of the first child that is missing.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

public final class HeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView subText;

  private HeaderLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View headerDivider,
      @NonNull RelativeLayout layoutHeader, @NonNull TextView nameText, @NonNull TextView subText) {
    this.rootView = rootView;
    this.headerDivider = headerDivider;
    this.layoutHeader = layoutHeader;
    this.nameText = nameText;
    this.subText = subText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderLayoutBinding bind(@NonNull View rootView) {
    // id always holds the id being searched, so after a break it names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.headerDivider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      RelativeLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The subText field is filled from the view whose id is userSubText, not an id called
      // subText.
      id = R.id.userSubText;
      TextView subText = ViewBindings.findChildViewById(rootView, id);
      if (subText == null) {
        break missingId;
      }

      // The root itself is cast to ConstraintLayout, so a root of any other type throws
      // ClassCastException here instead of the missing-view error.
      return new HeaderLayoutBinding((ConstraintLayout) rootView, headerDivider, layoutHeader,
          nameText, subText);
    }
    // getResourceName turns the numeric id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
