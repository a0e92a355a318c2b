/*
 * Shows name suggestions for a MentionsEditText. Only UsersMentionModel entries are drawn; other
 * MentionItem types are skipped at bind. Picking a row inserts the mention plus a trailing space
 * and replaces this adapter on the RecyclerView with an empty one, which clears the list. It then
 * tells a ChatActivity host to hide suggestions and returns focus to the text field.
 */
package app.adapters2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ChatActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.UsersMentionModel;
import com.app.nobrokerhood.nameMentions.ui.MentionsEditText;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import app.mentions.MentionItem;

public class MentionsAdapter extends RecyclerView.Adapter<MentionsAdapter.MentionViewHolder> {
    private List<? extends MentionItem> mentions;
    private Activity activity;
    private MentionsEditText editText;
    private RecyclerView recyclerView;

    public MentionsAdapter(Activity activity, List<? extends MentionItem> mentions, MentionsEditText editText, RecyclerView recyclerView) {
        this.activity = activity;
        this.mentions = mentions;
        this.editText = editText;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return mentions.size();
    }


    @Override
    public void onBindViewHolder(MentionViewHolder holder, final int position) {

        // Other MentionItem types return early, so the row stays as inflated or as last bound.
        if (!(mentions.get(position) instanceof UsersMentionModel))
            return;

        UsersMentionModel item = (UsersMentionModel) mentions.get(position);
        holder.nameText.setText(item.getUserName());

        // Glide is given the application context, so the load is not tied to the activity's
        // lifecycle.
        Glide.with(DoorAppController.getInstance2().getApplicationContext())
                .applyDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_services_profile_placeholder)
                        .error(R.drawable.ic_services_profile_placeholder))
                .load(item.getUserProfileUrl())
                .apply(RequestOptions.circleCropTransform()).into(holder.profileImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is read again from the list at click time using the position captured
                // at bind.
                UsersMentionModel model = (UsersMentionModel) mentions.get(position);
                editText.insertMention(model);
                editText.append(" ");
                // clear the suggestion list once a mention is picked
                recyclerView.swapAdapter(new MentionsAdapter(activity, new ArrayList<UsersMentionModel>(), editText, recyclerView), true);
                if (activity instanceof ChatActivity) {
                    ((ChatActivity) activity).displaySuggestions(false);
                }
                editText.requestFocus();
            }
        });
    }

    @Override
    public MentionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_person_layout, parent, false);
        return new MentionViewHolder(itemView);
    }

    public static class MentionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView profileImage;

        public MentionViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.titletxt);
            profileImage = itemView.findViewById(R.id.img_profile_picture);
        }
    }

}
