/*
 * Wraps a CardView layout holding the RecyclerView rvEmojis. bind resolves that child by id inside
 * the given root and returns a binding with the root and the list. If the lookup returns null, it
 * leaves the labelled block and throws a NullPointerException carrying the resource name of the
 * missing id.
 */
package app.databinding;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;

public final class EmojiListBinding implements androidx.viewbinding.ViewBinding {
    private final CardView rootView;

    public final RecyclerView rvEmojis;

    private EmojiListBinding(CardView rootView, RecyclerView rvEmojis) {
        this.rootView = rootView;
        this.rvEmojis = rvEmojis;
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }

    public static EmojiListBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.rvEmojis;
            RecyclerView rvEmojis = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rvEmojis == null) {
                break missingId;
            }

            // The cast requires the root itself to be a CardView.
            return new EmojiListBinding((CardView) rootView, rvEmojis);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
