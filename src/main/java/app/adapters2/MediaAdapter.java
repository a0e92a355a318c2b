/*
 * Lists gate-pass media in one of two modes chosen by the mediaType string: "imageAdapter" shows
 * photo thumbnails and any other value shows audio rows. The mode decides both the layout inflated
 * and which views the holder looks up, so it must stay fixed for the adapter's life. Each bind
 * asks a GatePassActivity host to re-check its form. A row's cancel icon removes its entry from
 * the shared list and redraws. Taps on a row go to an optional ItemClickListener together with the
 * adapter position.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.GatePassActivity;
import com.app.nobrokerhood.models.GatePassPhotoNVoiceModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppLog;
import app.util.DoorUtilities;

import com.bumptech.glide.request.RequestOptions;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
    /**
     * The initial empty list is replaced by the constructor argument. Additions and removals here
     * therefore show up in the caller's list, and getItems returns that same reference.
     */
    private ArrayList<GatePassPhotoNVoiceModel> items = new ArrayList<>();
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    private Context context;
    private String mediaType;

    public MediaAdapter(Context context, ArrayList<GatePassPhotoNVoiceModel> items, String mediaType) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.mediaType = mediaType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(GatePassPhotoNVoiceModel item) {
        items.add(item);
        // This is a full refresh rather than an insert notification, so every row rebinds and the
        // form check runs again.
        notifyDataSetChanged();
    }

    public ArrayList<GatePassPhotoNVoiceModel> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder, final int position) {
        try {
            // Each bind re-runs the host's form validation, so the check follows changes to the
            // media list.
            if (context != null && context instanceof GatePassActivity) {
                ((GatePassActivity) context).isFormValid();
            }


            AppLog.error("devuser", "Image URL on Adapter:" + items.get(position).getFileUrl());
            // The test ignores case, so "ImageAdapter" also selects photo mode. onCreateViewHolder
            // and the holder constructor use the same test.
            if (mediaType.equalsIgnoreCase("imageAdapter")) {

                if (items.get(position).getFileUrl() != null) {
                    AppLog.error("TAG", "" + items.get(position).getFileUrl());
                    AppLog.verbose("devuser", "Image URL on Adapter: if " + items.get(position).getFileUrl());
                    // The loading GIF is shown as a placeholder until the image at the file URL
                    // arrives.
                    Glide.with(context)
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.loading_gif)
                            )
                            .load(items.get(position).getFileUrl()).into(holder.imageView);
                }

                holder.cancelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DoorUtilities.getInstance().logEventWithExtras("GatePass", "Remove-voiceNote", new HashMap<String, Object>());
                        // Removes by the position captured at bind time. The full
                        // notifyDataSetChanged then rebinds every row, so each listener captures
                        // its new position.
                        items.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                AppLog.verbose("devuser", "Image URL on Adapter: else " + items.get(position).getFileUrl());
                if (items.get(position).getName() != null) {

                    holder.fileNameText.setText(items.get(position).getName());
                } else {
                    if (items.get(position).getUri() != null) {
                        holder.fileNameText.setText(items.get(position).getUri().getLastPathSegment());
                    } else {
                        if (items.get(position).getFileUrl() != null) {
                            holder.fileNameText.setText(items.get(position).getFileUrl());

                        }
                    }
                }

                holder.fileNameText.setText("Voice note");

                holder.cancelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DoorUtilities.getInstance().logEventWithExtras("GatePass", "Remove-photo", new HashMap<String, Object>());
                        // Removes by object rather than by index. When several entries are equal,
                        // the first match is the one removed.
                        items.remove(items.get(position));
                        notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MediaViewHolder holder_view = null;
        // Both branches build the same holder type; the mode only picks photo_item or audio_item.
        if (mediaType.equalsIgnoreCase("imageAdapter")) {
            View itemView_image = inflater.inflate(R.layout.photo_item, parent, false);
            holder_view = new MediaViewHolder(itemView_image);
        } else {
            View itemView = inflater.inflate(R.layout.audio_item, parent, false);
            holder_view = new MediaViewHolder(itemView);
        }
        return holder_view;
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView fileNameText;
        private ImageView imageView, cancelImage;

        public MediaViewHolder(View itemView) {
            super(itemView);
            if (mediaType.equalsIgnoreCase("imageAdapter")) {
                imageView = itemView.findViewById(R.id.image_view);
                cancelImage = itemView.findViewById(R.id.cancelImageView);
            } else {
                fileNameText = (TextView) itemView.findViewById(R.id.audio_file_name);
                cancelImage = (ImageView) itemView.findViewById(R.id.imageIcon);
            }
            // The holder listens on its whole row. The reported getAdapterPosition can be
            // NO_POSITION (-1) while a data change is pending.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    public interface PlaceholderTag {
    }


}
