/*
 * Shows one thumbnail per upload item, with a progress spinner, a retry button and an image chosen
 * from the item's upload status. The adapter keeps the list reference it is given, so the caller
 * changes that list and then notifies the adapter; a null list shows no rows. Remove and retry
 * taps go to an optional listener registered with setListener, and taps made while no listener is
 * set are ignored.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.app.nobrokerhood.R;

import java.util.List;

import app.support.FileUploader.UploadItem;
import app.support.FileUploader.UploadStatus;

public class HavePaidImagePreviewAdapter extends RecyclerView.Adapter<HavePaidImagePreviewAdapter.ImageViewHolder> {
    /**
     * Callback for the two per-row actions; each receives the upload item at the row's current
     * position.
     */
    public interface OnImageActionListener {
        void onImageRemoved(UploadItem image);
        void onRetryUpload(UploadItem image);
    }

    private List<UploadItem> images;
    private OnImageActionListener listener;

    public HavePaidImagePreviewAdapter(List<UploadItem> images) {
        this.images =  images;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View imageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_have_paid_image_preview, parent, false);
        return new ImageViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // A null status skips the whole switch, so the holder keeps whatever visibility and image
        // it last showed.
        UploadStatus status = images.get(position).getStatus();
        if(status != null) {
            switch (status) {
                case IN_PROCESS:
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.retryButton.setVisibility(View.GONE);
                    Glide.with(holder.itemView).load(images.get(position).getUri()).into(holder.previewView);
                    break;
                // A failed upload shows the red-border drawable in place of the picture, with the
                // retry button visible and the spinner hidden.
                case FAILED:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView).load(R.drawable.image_preview_red_border_background).into(holder.previewView);
                    break;
                case SUCCESS:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.GONE);
                    Glide.with(holder.itemView).load(images.get(position).getUri()).into(holder.previewView);
                    break;
            }
        }
        // Click handlers are reattached on every bind. The position is read with
        // getAdapterPosition at tap time rather than captured here, so after inserts or removals
        // the tap acts on the row's current item.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onImageRemoved(images.get(holder.getAdapterPosition()));
                }
            }
        });

        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onRetryUpload(images.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    /**
     * View lookups run once per holder and are reused across binds.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView previewView;
        ImageView removeButton;
        ImageView retryButton;
        ProgressBar progressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);
            previewView = itemView.findViewById(R.id.iv_preview);
            removeButton = itemView.findViewById(R.id.iv_remove_image);
            progressBar = itemView.findViewById(R.id.pb_loader);
            retryButton = itemView.findViewById(R.id.iv_retry_upload);

        }
    }

    public void setListener(OnImageActionListener listener) {
        this.listener = listener;
    }
}
