/*
 * Binds the three child views of a title bar layout to typed fields. bind looks each child up by
 * id inside the root it is given, in a fixed order (back button, title, subtitle), and builds the
 * binding only when all three are found. getRoot then hands back that same root view, so a caller
 * can add it to a parent or hide the whole bar at once.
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
 * View binding for the included title bar (layout_toolbar_title): back button, title and
 * subtitle. Every field is non-null once bind returns.
 */
public final class ToolbarTitleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView toolbarSubtitle;

  private ToolbarTitleBinding(@NonNull View rootView, @NonNull ImageView backButton,
      @NonNull TextView toolbarTitle, @NonNull TextView toolbarSubtitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.toolbarTitle = toolbarTitle;
    this.toolbarSubtitle = toolbarSubtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTitleBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump past the constructor to one shared error
    // path, while id keeps the id that was searched last. The message therefore names the first
    // view that is missing, and any later views are not searched.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbarSubtitle;
      TextView toolbarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSubtitle == null) {
        break missingId;
      }

      return new ToolbarTitleBinding(rootView, backButton, toolbarTitle, toolbarSubtitle);
    }
    // Reached only through a break. getResourceName turns the missing id into its full resource
    // name, so the exception text names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
