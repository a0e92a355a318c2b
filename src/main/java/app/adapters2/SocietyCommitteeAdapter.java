/*
 * Binds a list of residents to committee-member rows, each with a capitalised name, a title badge,
 * an avatar and an optional call button. Each row reads a ResidentModel from an untyped list;
 * missing name, title, photo or phone fall back to placeholders or hidden views. Any exception
 * thrown while binding is caught and printed, which leaves that row partly bound.
 */
package app.adapters2;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.SocietyCommiteeActivity;
import com.app.nobrokerhood.models.ResidentModel;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import app.util.DoorUtilities;

import com.bumptech.glide.request.RequestOptions;

public class SocietyCommitteeAdapter extends RecyclerView.Adapter<SocietyCommitteeAdapter.CommitteeViewHolder> {

    /**
     * Untyped list; every entry is cast to ResidentModel when bound.
     */
    private List items;
    public SocietyCommiteeActivity activity;

    public SocietyCommitteeAdapter(List items, SocietyCommiteeActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (items != null) ? items.size() : 0;
    }

    /**
     * Appends into the current list instance, which must be non-null; no notify call is made, so
     * rows refresh only when the owner notifies.
     */
    public void addItems(List items){
        this.items.addAll(items);
    }

    @Override
    public void onBindViewHolder(final SocietyCommitteeAdapter.CommitteeViewHolder holder, int position){
        try {
            // A non-ResidentModel entry throws ClassCastException here, which the catch below
            // swallows.
            final ResidentModel item = (ResidentModel) items.get(position);
            if (item != null) {

                // Upper-cases only the first character and keeps the rest as is, so "abc def"
                // shows "Abc def"; a missing or empty name shows "--".
                if(item.getPerson() != null && item.getPerson().getName() != null && item.getPerson().getName().length() > 0) {
                    String displayStr = item.getPerson().getName().substring(0, 1).toUpperCase() + item.getPerson().getName().substring(1);
                    holder.nameText.setText(displayStr);
                }else{
                    holder.nameText.setText("--");
                }

                if (holder.titleText != null) {
                    // The badge background must be a GradientDrawable so its color can be changed
                    // per row.
                    GradientDrawable mDrawable = (GradientDrawable) holder.titleText.getBackground();
                    if (item.getTitle() != null) {
                        holder.titleText.setText(item.getTitle());
                        // A set title gets one fixed color; a missing title shows "--" with the
                        // role color for "NA".
                        mDrawable.setColor(this.activity.getResources().getColor(R.color.cook));
                    } else {
                        holder.titleText.setText("--");
                        int roleColor = DoorUtilities.getRoleColor("NA", this.activity);
                        mDrawable.setColor(roleColor);
                    }
                }

                // A photo is circle-cropped and made clickable, and the initial-letter overlay is
                // hidden; without one a gray circle and the name's first letter are shown instead.
                if (item.getPerson() != null && item.getPerson().getPhoto() != null) {
                    Glide.with(this.activity).applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions()).load(item.getPerson().getPhoto()).apply(RequestOptions.circleCropTransform()).into(holder.avatarImage);
                    DoorUtilities.getInstance().setClickListenerNoIndex(item.getPerson().getPhoto(), this.activity, holder.avatarImage, true);
                    holder.nameIconText.setVisibility(View.GONE);
                } else {
                    Glide.with(this.activity).applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions()).load( R.drawable.gray_circle_with_stroke).apply(RequestOptions.circleCropTransform()).into(holder.avatarImage);
                    DoorUtilities.getInstance().setClickListenerNoIndex(null, this.activity, holder.avatarImage, false);
                    holder.nameIconText.setText(item.getPerson() != null && item.getPerson().getName() != null && item.getPerson().getName().length() > 0 ? item.getPerson().getName().substring(0, 1).toUpperCase() : "");
                    holder.nameIconText.setVisibility(View.VISIBLE);
                }

                // A row with a phone number shows it formatted, with a call button that logs an
                // event and then dials.
                if (item.getPerson() != null && item.getPerson().getPhone() != null && item.getPerson().getPhone().length() > 0) {
                    holder.phoneHeaderText.setVisibility(View.VISIBLE);
                    holder.phoneText.setText(
                            DoorUtilities.getInstance().formatPhoneNumber(item.getPerson().getPhone())
                    );
                    holder.callLayout.setVisibility(View.VISIBLE);
                    holder.callLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap extras = new HashMap();
                            DoorUtilities.getInstance().logEventWithExtras("SocietyCommiteeDirectory", "CallSocietyCommitee", extras);
                            DoorUtilities.getInstance();
                            DoorUtilities.dialNumberFromActivity(item.getPerson().getPhone(), SocietyCommitteeAdapter.this.activity);
                        }
                    });
                    // Returns early so the reset below runs only for rows without a phone.
                    return;
                }
                // Recycled holders may still show a previous resident's phone and call action, so
                // each is cleared here.
                holder.callLayout.setVisibility(View.GONE);
                holder.phoneHeaderText.setVisibility(View.GONE);
                holder.phoneText.setText("");
                holder.callLayout.setOnClickListener(null);

            }
        } catch (Exception ex) {
            // Exceptions during binding are printed only, so one bad entry does not stop the list
            // from showing.
            ex.printStackTrace();
        }
    }
    @Override
    public SocietyCommitteeAdapter.CommitteeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.society_commitee_item,
                parent,
                false
        );
        return new SocietyCommitteeAdapter.CommitteeViewHolder(itemView);
    }

    /**
     * Inner class, so each holder keeps a reference to the adapter instance that created it.
     */
    public class CommitteeViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView apartmentNameText;
        public TextView nameIconText;
        public TextView phoneText;
        public TextView phoneHeaderText;
        public TextView titleText;
        public ImageView avatarImage;
        public LinearLayout callLayout;

        public CommitteeViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.itemTextView);
            apartmentNameText = (TextView) itemView.findViewById(R.id.apartmentNameTextView);
            titleText = (TextView) itemView.findViewById(R.id.titleTextView);
            phoneText = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
            avatarImage = (ImageView) itemView.findViewById(R.id.imageViewAvatar);
            callLayout = (LinearLayout) itemView.findViewById(R.id.callLinearLayout);
            nameIconText = (TextView) itemView.findViewById(R.id.textViewNameIcon);
            phoneHeaderText = (TextView) itemView.findViewById(R.id.phoneNumberHeaderTextView);

        }
    }

    /**
     * Replaces the list reference without notifying; a null here makes getItemCount report zero.
     */
    public void setItems(List items) {
        this.items = items;
    }
}
