/*
 * Holds typed references to the header bar's back button, title and right-hand action view,
 * resolved once from a root the caller already has. Only bind is offered, with no inflate, so the
 * caller must supply a root that contains all three ids. bind checks them in order and throws on
 * the first one that is absent.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

/**
 * View binding for the included header bar (layout_header_action_bar): back button, title and an
 * action on the right. Every field is non-null once bind returns.
 */
public final class HeaderActionBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final View actionView;

  private HeaderActionBarBinding(@NonNull View rootView, @NonNull ImageView backButton,
      @NonNull TextView headerTitle, @NonNull View actionView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.headerTitle = headerTitle;
    this.actionView = actionView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderActionBarBinding bind(@NonNull View rootView) {
    // Holds whichever id was tried last, so after a failed lookup the message below names that
    // view; if backButton is missing, the later ids are never looked up.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.actionView;
      // Typed as a plain View, so any widget carrying this id is accepted.
      View actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      return new HeaderActionBarBinding(rootView, backButton, headerTitle, actionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
