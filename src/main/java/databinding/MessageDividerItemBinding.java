/*
 * Wraps the inflated divider row, a FrameLayout root holding one TextView, so callers reach the
 * text without their own lookups. Both inflate overloads build the row from the layout and pass it
 * to bind, which resolves the child and either returns the binding or throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.chatSdk.R;

/**
 * View binding for message_divider_item. bind fails fast and names the first missing view.
 */
public final class MessageDividerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dividerText;

  private MessageDividerItemBinding(@NonNull FrameLayout rootView, @NonNull TextView dividerText) {
    this.rootView = rootView;
    this.dividerText = dividerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageDividerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the row is inflated standalone and nothing is added
    // to any view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageDividerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching and then adds the view by hand, so root stays
    // the layout's own root rather than the parent; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.message_divider_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageDividerItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so the error names the first view not found.
    missingId: {
      id = R.id.divider_text;
      TextView dividerText = ViewBindings.findChildViewById(rootView, id);
      if (dividerText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new MessageDividerItemBinding((FrameLayout) rootView, dividerText);
    }
    // getResourceName gives the id in its package:type/name form, which the exception message
    // carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
