/*
 * Shows who liked an item, one row per LikesModel with the person's name, flat and round profile
 * picture. When a model has no user details, they are looked up on bind in the local SugarRecord
 * table of UserContact rows by Firebase id. A found contact is cached back on the model, so later
 * binds skip the query. A flat value of "Past Resident" is replaced by configured text, and
 * tapping a real picture opens a zoomed view.
 */
package app.adapters2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ChatConfiguration;
import com.app.nobrokerhood.models.LikesModel;
import com.app.nobrokerhood.models.UserContact;
import com.bumptech.glide.Glide;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import app.util.DoorUtilities;

import com.bumptech.glide.request.RequestOptions;

public class LikesAdapter extends RecyclerView.Adapter<LikesAdapter.LikeViewHolder> {
    private ArrayList<LikesModel> likes;
    private Activity activity;
    /**
     * Read once when the adapter is built, so later configuration changes are not seen by this
     * instance.
     */
    private ChatConfiguration config=DoorUtilities.getChatConfiguration();

    public LikesAdapter(Activity activity, ArrayList<LikesModel> likes) {
        this.activity = activity;
        this.likes = likes;
    }

    @Override
    public int getItemCount() {
        return likes.size();
    }


    @Override
    public void onBindViewHolder(LikeViewHolder holder, int position) {
        LikesModel item = likes.get(position);
        if (item.getUserContact() == null) {
            // The query runs on the main thread during binding. A miss leaves the model unchanged,
            // so that row queries again on its next bind.
            List<UserContact> frList = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", new String[]{item.getFirebaseUserId() + ""});
            if (frList != null && frList.size() > 0) {
                item.setUserContact(frList.get(0));
                // The same object is set back, so the list entry points at the model that now
                // holds the contact.
                likes.set(position, item);
            }
        }

        // An item that still has no UserContact at this point shows empty text and the
        // placeholder picture.
        UserContact contact = item.getUserContact();
        String userName = contact != null ? contact.getName() : "";
        String flats = contact != null ? contact.getFlats() : "";
        final String pictureUrl = contact != null ? contact.getPictureURL() : null;

        // The match ignores case, so "past resident" is replaced as well.
        if("Past Resident".equalsIgnoreCase(flats)) {
            flats = config.getPastUserText();
        }

        holder.nameText.setText(userName);
        holder.flatText.setText(flats);
        if (!TextUtils.isEmpty(pictureUrl)) {
            Glide.with(activity)
                    .load(pictureUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_services_profile_placeholder)
                            .error(R.drawable.ic_services_profile_placeholder)
                            .circleCrop())
                    .into(holder.profileImage);

            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DoorUtilities.getInstance().showProfileImageZoom(activity, pictureUrl);
                }
            });
        } else {
            // The listener is cleared because a recycled view may still carry the zoom listener
            // from a row that had a picture.
            holder.profileImage.setOnClickListener(null);
            Glide.with(activity).load(R.drawable.ic_services_profile_placeholder).apply(new RequestOptions()
                    .circleCrop()).into(holder.profileImage);
        }
    }

    @Override
    public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_chat_sdk_row_contact, null, false);
        return new LikeViewHolder(itemView);
    }

    public class LikeViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage;
        TextView nameText, flatText;

        public LikeViewHolder(View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile_picture);
            nameText = (TextView) itemView.findViewById(R.id.nameTextView);
            flatText = (TextView) itemView.findViewById(R.id.flatTextView);
        }
    }


}
