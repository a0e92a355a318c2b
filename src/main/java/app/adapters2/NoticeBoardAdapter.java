/*
 * Lists notices in a RecyclerView and handles reading, saving and sharing each one. Opening a
 * notice stores it in a static field on BaseActivity5, remembers its row in clickedPosition and
 * starts the details screen for a result. It also marks the notice read, so the unread count drops
 * once; setNoticeSaved later writes a saved state back to that remembered row. Saving goes through
 * the hosting NoticeBoardActivity, while sharing asks ApiClient for a short link whose reply
 * returns to this adapter through onCallBack, where it is shared as text or reported with a toast.
 * Item ids and view types both equal the position.
 */
package app.adapters2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity5;
import com.app.nobrokerhood.activities.NoticeBoardDetailsActivity;
import com.app.nobrokerhood.models.ShortUrlResponse;
import com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivity;
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.Notice;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.api.ApiClient;
import app.util.AppLog;
import app.util.DoorUtilities;

public class NoticeBoardAdapter extends RecyclerView.Adapter<NoticeBoardAdapter.NoticeViewHolder> implements ApiClient.Callback {
    private NoticeBoardActivity activity;
    private List<Notice> notices;
    /**
     * Row of the notice opened last; setNoticeSaved depends on openNotice having set it.
     */
    private int clickedPosition;

    public NoticeBoardAdapter(NoticeBoardActivity activity, List noticeBoardList) {
        notices = new ArrayList<>();
        this.notices = noticeBoardList;
        this.activity = activity;
        // The stable ids come from getItemId, which returns the position.
        this.setHasStableIds(true);
    }

    private void shareNotice(int position, View v) {
        DoorUtilities.getInstance().logEventSimple("noticeboard_sharenotice_mainfeed");
        // This adapter is the callback, so the short link arrives in onCallBack; the request
        // carries the notice id and subject plus the id of the currently selected apartment.
        new ApiClient(activity, this, "ShortenUrl_notice")
                .createNoticeShortUrl("g/notice", "NOTICE",
                        notices.get(position).getId(), notices.get(position).getSubject(),
                        DoorUtilities.getInstance().getSelectedApartment().getApartment().getId());
    }

    private void openNotice(Context context, int position, NoticeViewHolder holder) {
        try {
            DoorUtilities.getInstance().logEventWithExtras("NoticeBoard", "ReadNotice", new HashMap<>());
            DoorUtilities.getInstance().logEventSimple("open_notice");
            // The details screen reads the notice from this static field, not from the intent.
            BaseActivity5.noticeBoard = notices.get(position);
            Intent intent = new Intent(context, NoticeBoardDetailsActivity.class);
            clickedPosition = position;
            // Request code 5 identifies this launch when the result comes back to the activity.
            activity.startActivityForResult(intent,5);
            // Checked before setRead(true) below, so the unread count drops only the first time an
            // unread notice is opened.
            if (!TextUtils.isEmpty(notices.get(position).isRead().toString()) && notices.get(position).isRead().equals(false)) {
                activity.decreaseUnreadCount();
            }
            // Sets the read background at once; notifyItemChanged then rebinds the row, and the
            // read flag there leads to the same background.
            holder.container.setBackground(ContextCompat.getDrawable(activity,R.drawable.round_corner_with_white_back));
            notices.get(position).setRead(true);
            notifyItemChanged(position);
        } catch (Exception e){
            // A failure in any step above ends here, and the steps after it in the try block are
            // skipped.
            DoorUtilities.getInstance().logEventSimple("open_notice_fail");
            AppLog.logException(e);
        }
    }

    /**
     * Flips the saved state: it tells the activity the new value, updates the notice object and
     * swaps the bookmark icon directly on this holder without a rebind.
     */
    private void toggleSave(Notice notice,NoticeViewHolder holder, View v) {
        if (notice.getSave()){
            activity.saveNotice(notice.getId(), false);
            notice.setSave(false);
            holder.saveIcon.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_baseline_bookmark_border_24));
        }else {
            activity.saveNotice(notice.getId(), true);
            holder.saveIcon.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_baseline_bookmark_24));
            notice.setSave(true);

        }
    }

    private static void checkLineCount(NoticeViewHolder holder) {
        holder.longText.getLineCount();
    }

    /**
     * The More link, the body text and the whole row all open the notice the same way.
     */
    private void onMoreClicked(int position, NoticeViewHolder holder, View v) {
        openNotice(activity, position, holder);
    }

    private void onTextClicked(int position, NoticeViewHolder holder, View v) {
        openNotice(activity, position, holder);
    }

    private void onItemClicked(int position, NoticeViewHolder holder, View v) {
        openNotice(activity, position, holder);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        // A null entry skips all content binding, but the click listeners below are still set for
        // that row.
        if (notices.get(position) != null) {
            Notice notice = notices.get(position);

                // An empty subject or body hides its view instead of leaving a blank gap.
                if (notice.getSubject().length() > 0) {
                    holder.titleText.setText(notice.getSubject());
                    holder.titleText.setVisibility(View.VISIBLE);
                } else {
                    holder.titleText.setVisibility(View.GONE);
                }

                if (notice.getText().length() > 0) {
                    holder.longText.setText(notices.get(position).getText());
                    holder.longText.setVisibility(View.VISIBLE);
                } else {
                    holder.longText.setVisibility(View.GONE);
                }

                if (notice.getSave()){
                    holder.saveIcon.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_baseline_bookmark_24));
                }else {
                    holder.saveIcon.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_baseline_bookmark_border_24));
                }

            // Unread notices get the green background and read ones the white one; both branches
            // set it, so a reused view does not keep an earlier background.
            if (!TextUtils.isEmpty(notice.isRead().toString()) && notice.isRead().equals(false)) {
               holder.container.setBackground(ContextCompat.getDrawable(activity,R.drawable.rounded_corner_with_green_background));
            }else {
               holder.container.setBackground(ContextCompat.getDrawable(activity,R.drawable.round_corner_with_white_back));
            }

            if (notice.getAttachments() != null && notice.getAttachments().size()>0) {
                holder.attachmentText.setVisibility(View.VISIBLE);
                // The label shows the attachment count, for example "3 Attachment" for three
                // attachments.
                holder.attachmentText.setText(notice.getAttachments().size()+" Attachment");
            }else {
                holder.attachmentText.setVisibility(View.GONE);
            }

            // A non-empty banner URL shows the ad label and loads the image with Glide; otherwise
            // both views are hidden.
            if (!TextUtils.isEmpty(notice.getAdBanner())) {
                holder.adLabel.setVisibility(View.VISIBLE);
                holder.bannerImage.setVisibility(View.VISIBLE);
                Glide.with(activity).load(notice.getAdBanner()).into(holder.bannerImage);
            } else {
                holder.adLabel.setVisibility(View.GONE);
                holder.bannerImage.setVisibility(View.GONE);
            }

            holder.dateText.setText(formatDate(activity,notices.get(position).getCreatedOn()));

            holder.typeText.setText(notices.get(position).getNoticeType());

            holder.saveIcon.setOnClickListener((v -> toggleSave(notice,holder,v)));
        }
        holder.longText.post(() -> checkLineCount(holder));

        // The listeners capture the position at bind time; the full rebinds from setNotices and
        // addNotices refresh them.
        holder.moreText.setOnClickListener((View v) -> onMoreClicked(position, holder, v));
        holder.longText.setOnClickListener((View v) -> onTextClicked(position, holder, v));
        holder.itemView.setOnClickListener((View v) -> onItemClicked(position, holder, v));
        holder.shareImage.setOnClickListener((v) -> shareNotice(position, v));
        new ArrayList<>();
        if (notices.get(position) != null) notices.get(position).getAttachments();
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_board_list_item_layout, parent, false);
        return new NoticeViewHolder(view);
    }

    /**
     * Replaces the list reference and redraws everything; from then on the adapter reads and
     * changes the caller's list directly.
     */
    public void setNotices(List notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }
    public void setNoticeSaved(boolean status) {
        // Uses the row remembered by openNotice, so the change applies to the notice most recently
        // opened from this list.
        notices.get(clickedPosition).setSave(status);
        notifyItemChanged(clickedPosition);
    }

    @Override
    public int getItemCount() {
        // A null list, as after setNotices(null), shows no rows.
        if (notices == null) {
            return 0;
        }
        return notices.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id belongs to the slot and not to the notice in it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, and RecyclerView pools holders by type, so a holder
        // made for one position is only reused at that same position.
        return position;
    }

    @Override
    public void onCallBack(Object responseObject, String type) {
        // Any reply other than a ShortUrlResponse leads to the share-failed toast.
        if (responseObject instanceof ShortUrlResponse) {
            String msg = ((ShortUrlResponse) responseObject).getData().getMessage();
            DoorUtilities.getInstance().shareText(msg, activity);
        }else {
            DoorUtilities.getInstance().showToast(activity.getString(R.string.fail_share_profile), activity);
        }
    }

    public void addNotices(List messages) {
        // Appends in place to the list the adapter holds, which is the list the caller passed in,
        // then redraws all rows.
        this.notices.addAll(messages);
        notifyDataSetChanged();
    }
    public  String formatDate(Context context, long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        // The pattern gives a 12-hour time with no leading hour zero and an AM or PM marker, then
        // a vertical bar, a two-digit day, the short month name and a four-digit year, in the
        // device's default time zone.
        CharSequence formattedDate = DateFormat.format("h:mm aa | dd MMM yyyy", calendar).toString();
        return formattedDate.toString();
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView longText, moreText, titleText, typeText, dateText, adLabel, attachmentText,saveIcon;
        ImageView bannerImage,shareImage;
        /**
         * The card whose background marks the notice as read or unread.
         */
        ConstraintLayout container;


        public NoticeViewHolder(View view) {
            super(view);
            context = view.getContext();
            longText = view.findViewById(R.id.textViewLong);
            moreText = view.findViewById(R.id.textViewMore);
            dateText = view.findViewById(R.id.textViewDate);
            titleText = view.findViewById(R.id.textViewTitle);
            container = view.findViewById(R.id.clMain);
            dateText = view.findViewById(R.id.textViewDate);
            typeText = view.findViewById(R.id.tvNoticeType);
            attachmentText = view.findViewById(R.id.tvNumAttachment);
            bannerImage = view.findViewById(R.id.imgBanner);
            shareImage = view.findViewById(R.id.imgShare);
            adLabel = view.findViewById(R.id.tvAd);
            saveIcon = view.findViewById(R.id.tvSave);
        }
    }

}
