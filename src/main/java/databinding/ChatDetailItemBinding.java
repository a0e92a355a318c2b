/*
 * Looks up the two message-bubble children of a chat_detail_item view and binds each through
 * ChatMessageBubbleBinding, so one root gives typed access to both bubbles' views. inflate builds
 * the view and hands it to bind, which is the only path that checks the views and builds the
 * object.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.chatSdk.R;

/**
 * View binding for chat_detail_item. bind fails fast and names the first missing view.
 */
public final class ChatDetailItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChatMessageBubbleBinding selfMessageItem;

  @NonNull
  public final ChatMessageBubbleBinding nonSelfMessageItem;

  private ChatDetailItemBinding(@NonNull LinearLayout rootView, @NonNull ChatMessageBubbleBinding selfMessageItem, @NonNull ChatMessageBubbleBinding nonSelfMessageItem) {
    this.rootView = rootView;
    this.selfMessageItem = selfMessageItem;
    this.nonSelfMessageItem = nonSelfMessageItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so the parent only supplies layout parameters. The add
    // below is done by hand and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatDetailItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so the error names the first view not found.
    missingId: {
      id = R.id.self_message_item;
      View selfMessageItem = ViewBindings.findChildViewById(rootView, id);
      if (selfMessageItem == null) {
        break missingId;
      }
      // Binding the child right away means a view missing inside this bubble fails here, and the
      // error names that inner id rather than self_message_item.
      ChatMessageBubbleBinding binding_selfMessageItem = ChatMessageBubbleBinding.bind(selfMessageItem);

      id = R.id.non_self_message_item;
      View nonSelfMessageItem = ViewBindings.findChildViewById(rootView, id);
      if (nonSelfMessageItem == null) {
        break missingId;
      }
      ChatMessageBubbleBinding binding_nonSelfMessageItem = ChatMessageBubbleBinding.bind(nonSelfMessageItem);

      // The cast throws ClassCastException instead of the missing-view error if the layout's root
      // is not a LinearLayout.
      return new ChatDetailItemBinding((LinearLayout) rootView, binding_selfMessageItem, binding_nonSelfMessageItem);
    }
    // getResourceName returns the full name of the id that failed, in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
