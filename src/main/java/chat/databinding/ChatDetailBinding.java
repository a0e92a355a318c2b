/*
 * View binding for the chat detail screen. inflate always inflates without attaching, attaches
 * only on request, and then goes through bind. bind looks up six child views in order and returns
 * a binding that holds all of them. If any view is missing, it throws with that view's resource
 * name.
 */
package chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.chatSdk.R;

/**
 * View binding for fragment_chat_detail. bind fails fast and names the first missing view.
 */
public final class ChatDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView profileIv;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final RecyclerView messageRecycler;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final ImageView sendButton;

  private ChatDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull ImageView profileIv, @NonNull TextView nameText, @NonNull RecyclerView messageRecycler, @NonNull EditText messageInput, @NonNull ImageView sendButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.profileIv = profileIv;
    this.nameText = nameText;
    this.messageRecycler = messageRecycler;
    this.messageInput = messageInput;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and not attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that bind receives the layout's own root; when
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_chat_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatDetailBinding bind(@NonNull View rootView) {
    // Holds the id looked up last; once the labelled block is left, it is the id that failed.
    int id;
    // Each id is stored before its lookup, so the error names the first view not found.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        // Skips the remaining lookups and jumps to the throw after the block.
        break missingId;
      }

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

      id = R.id.message_recycler;
      RecyclerView messageRecycler = ViewBindings.findChildViewById(rootView, id);
      if (messageRecycler == null) {
        break missingId;
      }

      id = R.id.message_input;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.send_button;
      ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout; any other root fails this cast.
      return new ChatDetailBinding((LinearLayout) rootView, backButton, profileIv, nameText, messageRecycler, messageInput, sendButton);
    }
    // getResourceName gives the package, type and entry name, which makes the message say which
    // view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
