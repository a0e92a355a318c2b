/*
 * Wraps the inflated user-list layout so callers reach its recycler through a typed field instead
 * of repeated id lookups. Callers either inflate, which inflates the layout and hands its root to
 * bind, or call bind directly on an existing root. Both paths end in bind, which either returns a
 * binding or throws.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.chatSdk.R;

/**
 * View binding for fragment_user_list. bind fails fast and names the first missing view.
 */
public final class FragmentUserListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView selectedUsersRecycler;

  /**
   * Private, so every instance comes from bind after the recycler lookup has succeeded.
   */
  private FragmentUserListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView selectedUsersRecycler) {
    this.rootView = rootView;
    this.selectedUsersRecycler = selectedUsersRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when attachToParent is true, so the returned root is
    // the layout itself; parent must then be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserListBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so the error names the first view not found.
    missingId: {
      id = R.id.selected_users_recycler;
      RecyclerView selectedUsersRecycler = ViewBindings.findChildViewById(rootView, id);
      if (selectedUsersRecycler == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout, or this cast throws a ClassCastException.
      return new FragmentUserListBinding((FrameLayout) rootView, selectedUsersRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
