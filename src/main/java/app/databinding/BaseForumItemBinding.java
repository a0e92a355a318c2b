package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.app.nobrokerhood.models.ForumQuestionModel;

/**
 * Views and variables of the forum post card (layout epoxy_holder_carousel_forum); ForumItemBinding
 * fills them. The field names follow what each view shows there: bookButton the description,
 * addUserText the flats, amenityNameText the picture list, retryButton the likes icon,
 * maxCapacityText the author, userIcon the author's picture, replyText the replies, futureBookingText
 * the clickable card, futureBooking the time, errorView the title, emptySlotView the likes and
 * onMaxSizeLoaded the mark shown with the flats.
 */
public abstract class BaseForumItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView bookButton;
    @NonNull
    public final TextView addUserText;
    @NonNull
    public final EpoxyRecyclerView amenityNameText;
    @NonNull
    public final ImageView retryButton;
    @NonNull
    public final LinearLayout llPostLayout;
    @NonNull
    public final TextView maxCapacityText;
    @NonNull
    public final ImageView userIcon;
    @NonNull
    public final TextView replyText;
    @NonNull
    public final RelativeLayout futureBookingText;
    @NonNull
    public final TextView futureBooking;
    @NonNull
    public final TextView errorView;
    @NonNull
    public final TextView emptySlotView;
    @NonNull
    public final View onMaxSizeLoaded;

    @Bindable
    @Nullable
    protected ForumQuestionModel model;
    @Bindable
    @Nullable
    protected Boolean hasLiked;
    @Bindable
    @Nullable
    protected View.OnClickListener listener;

    protected BaseForumItemBinding(Object bindingComponent, View root, int localFieldCount,
                                   TextView bookButton, TextView addUserText, EpoxyRecyclerView amenityNameText,
                                   ImageView retryButton, LinearLayout llPostLayout, TextView maxCapacityText,
                                   ImageView userIcon, TextView replyText, RelativeLayout futureBookingText,
                                   TextView futureBooking, TextView errorView, TextView emptySlotView,
                                   View onMaxSizeLoaded) {
        super(bindingComponent, root, localFieldCount);
        this.bookButton = bookButton;
        this.addUserText = addUserText;
        this.amenityNameText = amenityNameText;
        this.retryButton = retryButton;
        this.llPostLayout = llPostLayout;
        this.maxCapacityText = maxCapacityText;
        this.userIcon = userIcon;
        this.replyText = replyText;
        this.futureBookingText = futureBookingText;
        this.futureBooking = futureBooking;
        this.errorView = errorView;
        this.emptySlotView = emptySlotView;
        this.onMaxSizeLoaded = onMaxSizeLoaded;
    }
}
