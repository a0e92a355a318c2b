/*
 * Binds the row layout for one user entry, exposing its root layout, profile image and name text
 * as fields. inflate creates the row and passes its root to bind. bind looks up the image and then
 * the text, and throws naming the first one that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.chatSdk.R;

/**
 * View binding for item_user. bind fails fast and names the first missing view.
 */
public final class ItemUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up: bind passes the root itself here, so itemLayout and getRoot return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final ImageView profileIv;

  @NonNull
  public final TextView nameTv;

  private ItemUserBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemLayout, @NonNull ImageView profileIv, @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.profileIv = profileIv;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row's root gets no layout parameters generated from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_user, parent, false);
    // Attaching is done here rather than by inflate, so the returned view is the row root; a null
    // parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so the error names the first view not found.
    missingId: {
      id = R.id.profile_iv;
      ImageView profileIv = ViewBindings.findChildViewById(rootView, id);
      if (profileIv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      // Both casts require the root to be a LinearLayout, or bind throws a ClassCastException.
      return new ItemUserBinding((LinearLayout) rootView, (LinearLayout) rootView, profileIv, nameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
