/*
 * Lists attached documents as icon tiles, where each row shows an icon chosen from substrings of
 * the file name, or the image at the file URL for other names. A cancel icon removes the item from
 * the shared list, reports the removed position to an OnItemRemovedListener and redraws every row.
 * A tap on the row view goes to an OnItemClickListener with the holder's current position, while a
 * tap on the image goes to openDocument. Both listeners are optional and are set after
 * construction.
 */
package app.adapters2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.models.DocumentModel;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import app.util.DoorUtilities;
import app.util.FileDownloader;

import com.bumptech.glide.request.RequestOptions;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {
    /**
     * This is the caller's list, not a copy, so removals made by the cancel handler shrink the
     * caller's list too. getItemCount requires it to be non-null.
     */
    private List<DocumentModel> documents;
    private OnItemClickListener itemClickListener;
    private OnItemRemovedListener removeListener;
    /**
     * Used for Glide, inflation, resources and opening files. openDocument casts it to
     * BaseScreenshotActivity for image previews.
     */
    private Context context;
    private static final String TAG = "o2.k0";

    public class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image, cancelImage;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.image_view);
            this.cancelImage = (ImageView) itemView.findViewById(R.id.cancelImageView);

            // The whole item view forwards clicks here. The image view gets its own listener in
            // onBindViewHolder, so a tap on the image is handled there and does not reach this
            // handler.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition is read at click time, so it reflects items removed since
                // this row was bound.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemRemovedListener {
        void onItemRemoved(int position);
    }

    public void setRemoveListener(OnItemRemovedListener removeListener) {
        this.removeListener = removeListener;
    }

    public DocumentAdapter(List<DocumentModel> items, Context context) {
        this.documents = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.documents.size();
    }

    @Override
    public void onBindViewHolder(final DocumentViewHolder holder, final int position) {
        final DocumentModel document = documents.get(position);

        try {
            // A row with a null file URL gets no icon and no listeners. Whatever a recycled holder
            // kept from a previous row is cleared.
            if (document.getFileUrl() != null) {

                // The checks run in this order and match anywhere in the lower-cased name, so the
                // first hit wins. For example, "summary.docx" contains ".doc" and gets the Word
                // icon, and any name containing ".pdf" gets the PDF icon even if it ends in
                // another extension.
                if (document.getName() != null && document.getName().toLowerCase().contains(".pdf")) {
                    Glide.with(context).load(R.drawable.ic_new_pdf).into(holder.image);
                } else if (document.getName() != null && (document.getName().toLowerCase().contains(".doc") || document.getName().toLowerCase().contains(".docx"))) {
                    Glide.with(context).load(R.drawable.ic_word).into(holder.image);
                } else if (document.getName() != null && (document.getName().toLowerCase().contains(".xlsx") || document.getName().toLowerCase().contains(".xls"))) {
                    Glide.with(context).load(R.drawable.ic_xls_new).into(holder.image);
                } else if (document.getName() != null && (document.getName().toLowerCase().contains(".mp4") || document.getName().toLowerCase().contains(".webm"))) {
                    // Video names use the folder drawable.
                    Glide.with(context).load(R.drawable.ic_folder).into(holder.image);
                } else if (document.getName() != null && document.getName().toLowerCase().contains(".csv")) {
                    Glide.with(context).load(R.drawable.ic_csv).into(holder.image);
                } else if (document.getName() != null && (document.getName().toLowerCase().contains(".ppt") || document.getName().toLowerCase().contains(".pps") || document.getName().toLowerCase().contains(".ppt") || document.getName().toLowerCase().contains(".pptx"))) {
                    Glide.with(context).load(R.drawable.ic_powerpoint).into(holder.image);
                } else {

                    // Names with no known document extension are treated as images. The file URL
                    // is loaded with a loading placeholder, a generic file icon on error, and a
                    // centre crop.
                    holder.image.setBackgroundResource(android.R.color.transparent);
                    Log.e("jdoe image url",document.getFileUrl());

                    Glide.with(context).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.loading_gif).error(context.getResources().getDrawable(R.drawable.ic_file_black_24dp))).load( document.getFileUrl()  ).apply(RequestOptions.centerCropTransform()).into(holder.image);

                }

                holder.cancelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DoorUtilities.getInstance().logEventWithExtras("GatePass", "Remove-voiceNote", new HashMap<>());
                        // Removes by the position captured when this row was bound, then refreshes
                        // the whole list so every row is rebound with fresh positions.
                        documents.remove(position);
                        if (removeListener != null) {
                            // The listener receives the same bound position that was just removed.
                            removeListener.onItemRemoved(position);
                        }
                        notifyDataSetChanged();
                    }
                });

                holder.image.setOnClickListener(view -> {
                    openDocument(document,view);
                });
            } else {
                // Clearing also cancels any Glide load still pending for the reused image view.
                Glide.with(context).clear(holder.image);
                holder.image.setOnClickListener(null);
                holder.cancelImage.setOnClickListener(null);
            }
        } catch (Exception e) {
            // Any failure while binding is logged with its exception, which can leave the row
            // partly bound.
            Log.e(TAG,String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * A null name does nothing. Office, CSV and video
     * names open through FileDownloader using getUri(). Image names show the file URL in a dialog.
     * Any other name does nothing.
     */
    private void openDocument(DocumentModel document, View view) {
        // The URL is only checked for null here. Document types are actually opened from getUri().
        if (document.getFileUrl() != null && document.getName() != null) {

            // These are substring tests on the lower-cased name, so "book.xlsx" already matches
            // through ".xls", and a ".pdf" name also opens through FileDownloader.
            if ((document.getFileUrl() != null && document.getName().toLowerCase().contains(".pdf")) || (document.getName().toLowerCase().contains(".doc")) || (document.getName().toLowerCase().contains(".docx")) || (document.getName().toLowerCase().contains(".xls")) || (document.getName().toLowerCase().contains(".xlsx")) || document.getName().toLowerCase().contains(".csv") || (document.getName().toLowerCase().contains(".ppt")) || (document.getName().toLowerCase().contains(".pps")) || (document.getName().toLowerCase().contains(".pptx")) || (document.getName().toLowerCase().contains(".webm")) || (document.getName().toLowerCase().contains(".mp4")) || (document.getName().toLowerCase().contains(".ppsx"))) {


                FileDownloader fileDownloader = new FileDownloader();
                fileDownloader.openFile(context, document.getName(), document.getUri());
            } else if (document.getName().toLowerCase().contains(".jpg") || document.getName().toLowerCase().contains(".png") || document.getName().toLowerCase().contains(".jpeg") || document.getName().toLowerCase().contains(".bmp")) {
                // The context must be a BaseScreenshotActivity here, or the cast throws
                // ClassCastException.
                DoorUtilities.getInstance().showTitledDialog(document.getFileUrl(), ((BaseScreenshotActivity) context), R.drawable.ic_file_black_24dp);
            }
        }
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the stored context with attachToRoot false, because RecyclerView adds the
        // view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);

        DocumentViewHolder viewHolder = new DocumentViewHolder(v);
        return viewHolder;
    }
}
