/*
 * Wraps a card layout whose only required child is the RecyclerView rvAddedEmojis. bind looks that
 * child up by id under the given root and returns a binding holding both; if the lookup returns
 * null it throws a NullPointerException naming the missing resource.
 */
package app.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.utils.InterceptTouchCardView;

public final class AddedEmojisBinding implements androidx.viewbinding.ViewBinding {
    private final InterceptTouchCardView rootView;

    public final RecyclerView rvAddedEmojis;

    private AddedEmojisBinding(InterceptTouchCardView rootView,
            RecyclerView rvAddedEmojis) {
        this.rootView = rootView;
        this.rvAddedEmojis = rvAddedEmojis;
    }

    @Override
    public InterceptTouchCardView getRoot() {
        return rootView;
    }

    public static AddedEmojisBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.rvAddedEmojis;
            RecyclerView rvAddedEmojis = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rvAddedEmojis == null) {
                break missingId;
            }

            // The root itself is cast to InterceptTouchCardView, so passing a root of any other
            // view type fails with a ClassCastException instead.
            return new AddedEmojisBinding((InterceptTouchCardView) rootView, rvAddedEmojis);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
