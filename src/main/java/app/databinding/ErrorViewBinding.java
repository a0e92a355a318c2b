/*
 * Holds an error screen's icon, title and message views under a LinearLayout root. bind looks the
 * three children up in a fixed order and stops at the first one it cannot find.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.nobrokerhood.R;

public final class ErrorViewBinding implements androidx.viewbinding.ViewBinding {
  private final LinearLayout rootView;

  public final ImageView imageError;

  public final TextView errorTitle;

  public final TextView errorMessage;

  private ErrorViewBinding(LinearLayout rootView, ImageView imageError,
      TextView errorTitle, TextView errorMessage) {
    this.rootView = rootView;
    this.imageError = imageError;
    this.errorTitle = errorTitle;
    this.errorMessage = errorMessage;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ErrorViewBinding bind(View rootView) {
    // id holds the last id tried, so after a break it names the view that was missing. For
    // example, it names tv_error_title when the image exists but the title does not; later ids are
    // not looked up.
    int id;
    missingId: {
      id = R.id.imageError;
      ImageView imageError = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageError == null) {
        break missingId;
      }

      id = R.id.tv_error_title;
      TextView errorTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.tv_error_view_message;
      TextView errorMessage = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or the cast fails.
      return new ErrorViewBinding((LinearLayout) rootView, imageError, errorTitle, errorMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
