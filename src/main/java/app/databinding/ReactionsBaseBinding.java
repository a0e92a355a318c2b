/*
 * Declares the base binding for a reactions panel. It holds final references to six reaction
 * icons, their six texts, an all-reactions text and a RecyclerView, and defines no variables.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ReactionsBaseBinding extends ViewDataBinding {

    public final ImageView angryIcon;
    public final ImageView heartIcon;
    public final ImageView laughIcon;
    public final ImageView likeIcon;
    public final ImageView sadIcon;
    public final ImageView thanksIcon;
    public final RecyclerView reactionsList;
    public final TextView allReactionsText;
    public final TextView angryText;
    public final TextView heartText;
    public final TextView laughText;
    public final TextView likeText;
    public final TextView sadText;
    public final TextView thanksText;

    /**
     * The arguments are positional: the icons come first, then the list, the all-reactions text
     * and the six texts. Within each group the order is angry, heart, laugh, like, sad, thanks.
     * Views passed out of this order land in the wrong fields with no error as long as their types
     * match.
     */
    protected ReactionsBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                   ImageView angryIcon, ImageView heartIcon, ImageView laughIcon,
                                   ImageView likeIcon, ImageView sadIcon, ImageView thanksIcon,
                                   RecyclerView reactionsList, TextView allReactionsText,
                                   TextView angryText, TextView heartText, TextView laughText,
                                   TextView likeText, TextView sadText, TextView thanksText) {
        super(bindingComponent, root, localFieldCount);
        this.angryIcon = angryIcon;
        this.heartIcon = heartIcon;
        this.laughIcon = laughIcon;
        this.likeIcon = likeIcon;
        this.sadIcon = sadIcon;
        this.thanksIcon = thanksIcon;
        this.reactionsList = reactionsList;
        this.allReactionsText = allReactionsText;
        this.angryText = angryText;
        this.heartText = heartText;
        this.laughText = laughText;
        this.likeText = likeText;
        this.sadText = sadText;
        this.thanksText = thanksText;
    }
}
