/*
 * Gives typed, non-null access to the four views of a chat_image_item view: two LinearLayout
 * containers, each holding an ImageView, under a FrameLayout root. inflate creates the view and
 * passes it to bind. bind looks up each id in turn and either builds the binding or throws on the
 * first id that is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.chatSdk.R;

/**
 * View binding for chat_image_item. bind fails fast and names the first missing view.
 */
public final class ChatImageItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout myImgContainer;

  @NonNull
  public final ImageView myImgMsg;

  @NonNull
  public final LinearLayout hisImgContainer;

  @NonNull
  public final ImageView hisImgMsg;

  private ChatImageItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout myImgContainer, @NonNull ImageView myImgMsg, @NonNull LinearLayout hisImgContainer, @NonNull ImageView hisImgMsg) {
    this.rootView = rootView;
    this.myImgContainer = myImgContainer;
    this.myImgMsg = myImgMsg;
    this.hisImgContainer = hisImgContainer;
    this.hisImgMsg = hisImgMsg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. When attachToParent is true it must be
    // non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.chat_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatImageItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so the error names the first view not found.
    missingId: {
      id = R.id.my_img_container;
      // findChildViewById is generic, so the declared type chooses the cast. A view with this id
      // but of another class throws ClassCastException here instead of giving null.
      LinearLayout myImgContainer = ViewBindings.findChildViewById(rootView, id);
      if (myImgContainer == null) {
        break missingId;
      }

      id = R.id.my_img_msg;
      ImageView myImgMsg = ViewBindings.findChildViewById(rootView, id);
      if (myImgMsg == null) {
        break missingId;
      }

      id = R.id.his_img_container;
      LinearLayout hisImgContainer = ViewBindings.findChildViewById(rootView, id);
      if (hisImgContainer == null) {
        break missingId;
      }

      id = R.id.his_img_msg;
      ImageView hisImgMsg = ViewBindings.findChildViewById(rootView, id);
      if (hisImgMsg == null) {
        break missingId;
      }

      return new ChatImageItemBinding((FrameLayout) rootView, myImgContainer, myImgMsg, hisImgContainer, hisImgMsg);
    }
    // Reached only through a break, so id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
