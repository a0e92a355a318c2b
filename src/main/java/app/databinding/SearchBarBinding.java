/*
 * Binds the search bar layout to typed fields: a search icon, a clear icon, an autocomplete text
 * input and an empty-state text, plus the root container. Only bind is offered, so the caller
 * supplies an already inflated view. bind looks up each required child in a fixed order and
 * throws, naming the first id it cannot find.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

public final class SearchBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView searchIcon;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final AppCompatAutoCompleteTextView searchInput;

  @NonNull
  public final TextView emptyText;

  private SearchBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView searchIcon,
      @NonNull RelativeLayout container, @NonNull ImageView clearIcon,
      @NonNull AppCompatAutoCompleteTextView searchInput, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.searchIcon = searchIcon;
    this.container = container;
    this.clearIcon = clearIcon;
    this.searchInput = searchInput;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so the exception can name the view that was not found.
    int id;
    missingId: {
      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      // the root view itself is the container
      RelativeLayout container = (RelativeLayout) rootView;

      // The cast above runs after searchIcon is found and before clearIcon is sought; a root that
      // is not a RelativeLayout throws ClassCastException rather than the missing-view error.
      id = R.id.clearIcon;
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.searchInput;
      AppCompatAutoCompleteTextView searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as container.
      return new SearchBarBinding((RelativeLayout) rootView, searchIcon, container, clearIcon,
          searchInput, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as NullPointerException carrying the id's resource name, for example one ending in
    // id/emptyText when that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
