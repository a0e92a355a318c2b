/*
 * Gives typed, non-null access to the six views of a chat_item row under a LinearLayout root: a
 * profile image, a name, a status icon, a message, a time and an unread badge. inflate creates the
 * row and passes it to bind. bind checks the ids in a fixed order and stops at the first absent
 * one, so every field of a built binding refers to a real view.
 */
package databinding;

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
 * View binding for chat_item. bind fails fast and names the first missing view.
 */
public final class ChatItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView profileIv;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView unreadBadge;

  /**
   * Private, so bind is the only way in, and every argument it passes has already been checked for
   * null.
   */
  private ChatItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView profileIv, @NonNull TextView nameText, @NonNull ImageView statusIcon, @NonNull TextView messageText, @NonNull TextView timeText, @NonNull TextView unreadBadge) {
    this.rootView = rootView;
    this.profileIv = profileIv;
    this.nameText = nameText;
    this.statusIcon = statusIcon;
    this.messageText = messageText;
    this.timeText = timeText;
    this.unreadBadge = unreadBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent only lends layout parameters. The manual addView
    // then requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.chat_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so the error names the first view not found.
    missingId: {
      // The order of lookups decides which id the error names when several are absent. For
      // example, a row lacking both name_text and time_text reports name_text.
      id = R.id.profile_iv;
      ImageView profileIv = ViewBindings.findChildViewById(rootView, id);
      if (profileIv == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.unread_badge;
      TextView unreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (unreadBadge == null) {
        break missingId;
      }

      // If chat_item's root is not a LinearLayout, this cast throws ClassCastException rather than
      // the missing-view error.
      return new ChatItemBinding((LinearLayout) rootView, profileIv, nameText, statusIcon, messageText, timeText, unreadBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
