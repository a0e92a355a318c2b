/*
 * Gives typed, non-null access to the seven views of one chat_message_bubble under a FrameLayout
 * root. One of them, notchView, is kept as a plain View. ChatDetailItemBinding calls bind once for
 * each of its two bubble roots, and inflate serves a bubble created on its own. Each lookup
 * searches only beneath the given root, so the two bubbles get separate views even though their
 * ids are the same.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.chatSdk.R;

/**
 * View binding for chat_message_bubble (one message bubble, included twice by chat_detail_item). bind fails fast and names the first missing view.
 */
public final class ChatMessageBubbleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout messageContainer;

  @NonNull
  public final TextView userNameText;

  /**
   * Typed only as View, so a widget of any class with id notch_view is accepted without a cast
   * failure.
   */
  @NonNull
  public final View notchView;

  @NonNull
  public final LinearLayout messageBackground;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final ImageView statusIcon;

  /**
   * Private, so bind is the only caller, and it passes only views it has already found.
   */
  private ChatMessageBubbleBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout messageContainer, @NonNull TextView userNameText, @NonNull View notchView, @NonNull LinearLayout messageBackground, @NonNull TextView messageText, @NonNull TextView dateText, @NonNull ImageView statusIcon) {
    this.rootView = rootView;
    this.messageContainer = messageContainer;
    this.userNameText = userNameText;
    this.notchView = notchView;
    this.messageBackground = messageBackground;
    this.messageText = messageText;
    this.dateText = dateText;
    this.statusIcon = statusIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMessageBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMessageBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters only. The manual addView needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.chat_message_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMessageBubbleBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so the error names the first view not found.
    missingId: {
      id = R.id.message_container;
      LinearLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.user_name_text;
      TextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      id = R.id.notch_view;
      // If a bubble lacks notch_view, this bind throws naming it. ChatDetailItemBinding.bind then
      // fails the same way for whichever of its bubbles lacks it.
      View notchView = ViewBindings.findChildViewById(rootView, id);
      if (notchView == null) {
        break missingId;
      }

      id = R.id.message_background;
      LinearLayout messageBackground = ViewBindings.findChildViewById(rootView, id);
      if (messageBackground == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bubble's root is not a FrameLayout.
      return new ChatMessageBubbleBinding((FrameLayout) rootView, messageContainer, userNameText, notchView, messageBackground, messageText, dateText, statusIcon);
    }
    // Every success path has already returned, so id is the one whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
