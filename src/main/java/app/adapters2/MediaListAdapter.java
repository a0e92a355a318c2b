/*
 * Shows a mixed list of image and voice attachments in one row layout, switching between an image
 * view and an audio row by each item's type. Images are loaded with Glide; voice rows show a play
 * icon and pass the file URL and position to the registered MediaActionListener when tapped. Taps
 * elsewhere on a row go to onItemClicked with the holder's current adapter position. The listener
 * is set after construction and may be absent, so each callback checks it for null first.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLog;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.GatePassPhotoNVoiceModel;
import com.app.nobrokerhood.models.ImageVoiceList;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.MediaViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private MediaActionListener listener;
    private ArrayList<ImageVoiceList> mediaList;
    private ArrayList<GatePassPhotoNVoiceModel> items =new ArrayList<>();


    public MediaListAdapter(Context context, ArrayList<ImageVoiceList> mediaList) {
        this.context = context;
        // The inflater is created once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.mediaList = mediaList;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }


    @Override
    public void onBindViewHolder( MediaViewHolder holder, final int position) {

        try {
            final ImageVoiceList item = mediaList.get(position);
            // Type matching ignores case, so "image" or "Image" also match; a type that is neither
            // IMAGE nor VOICE changes neither view.
            if ("IMAGE".equalsIgnoreCase(item.getType())) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.audioLayout.setVisibility(View.GONE);
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.loading_gif)
                        .error(R.drawable.error_image);

                // Images are loaded from the file URL as given
                Glide.with(context).applyDefaultRequestOptions(requestOptions).load(item.getFileUrl())
                        .into(holder.imageView);

            } else if ("VOICE".equalsIgnoreCase(item.getType())) {
                // Both visibilities are set on each bind because a recycled row may have shown the
                // other kind of item before.
                holder.imageView.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.VISIBLE);
                holder.audioIcon.setImageResource(R.drawable.ic_play_grey);
                // The URL and the bind-time position are captured by this listener, so a tap
                // reports the values from when the row was last bound.
                holder.audioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {

                            listener.onVoiceClicked(item.getFileUrl() , position);


                        }
                    }
                });

            }
        }catch (Exception e){
            // A failure in one row is logged and leaves that row as it was, without stopping the
            // rest of the list.
            AppLog.logException(e);
        }

    }

    @Override
    public MediaViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_audio_image_list, parent, false);
        return new MediaViewHolder(view);
    }

    public void setListener(MediaActionListener listener) {
        this.listener = listener;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView ,audioIcon;
        private RelativeLayout audioLayout;

        public MediaViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.issueImage);
            audioIcon = itemView.findViewById(R.id.audioImage);
            audioLayout = itemView.findViewById(R.id.rlAudioView);
            // The whole row is the click target; taps on the audio layout are taken by that
            // layout's own listener instead.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition gives the row's position at click time and is
                // RecyclerView.NO_POSITION (-1) if the item was removed before the tap is handled.
                listener.onItemClicked(v , getAdapterPosition());
            }
        }
    }

    /**
     * Callbacks the hosting screen supplies: one plays or handles a voice file by URL, the other
     * handles a general row tap.
     */
    public interface MediaActionListener {

        public void onVoiceClicked(String url , int pos);

        public void onItemClicked(View view, int position);
    }
}
