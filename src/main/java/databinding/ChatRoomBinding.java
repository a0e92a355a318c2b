/*
 * Gives typed, non-null access to the five views of the chat_room_fragment layout under a
 * LinearLayout root: back and close buttons, the RecyclerView for the chat list, an empty-state
 * text and a progress bar. inflate builds the layout and passes it to bind, which checks each id
 * in order and throws on the first that is absent. Nothing here sets content or listeners on these
 * views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.chatSdk.R;

/**
 * View binding for chat_room_fragment. bind fails fast and names the first missing view.
 */
public final class ChatRoomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView closeButton;

  /**
   * Typed as the androidx RecyclerView, so a layout that uses another list widget under
   * chat_room_rv fails with ClassCastException in bind.
   */
  @NonNull
  public final RecyclerView chatRoomRv;

  @NonNull
  public final TextView emptyChatView;

  @NonNull
  public final ProgressBar progressCircular;

  private ChatRoomBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull ImageView closeButton, @NonNull RecyclerView chatRoomRv, @NonNull TextView emptyChatView, @NonNull ProgressBar progressCircular) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.chatRoomRv = chatRoomRv;
    this.emptyChatView = emptyChatView;
    this.progressCircular = progressCircular;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent gives layout parameters only. A true attachToParent then
    // requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.chat_room_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRoomBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so the error names the first view not found.
    missingId: {
      // First in the order, so a layout that lacks every view reports back_button.
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.chat_room_rv;
      RecyclerView chatRoomRv = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomRv == null) {
        break missingId;
      }

      id = R.id.empty_chat_view;
      TextView emptyChatView = ViewBindings.findChildViewById(rootView, id);
      if (emptyChatView == null) {
        break missingId;
      }

      id = R.id.progress_circular;
      ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      // Throws ClassCastException, not the missing-view error, if the fragment layout's root is
      // not a LinearLayout.
      return new ChatRoomBinding((LinearLayout) rootView, backButton, closeButton, chatRoomRv, emptyChatView, progressCircular);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
