/*
 * Shows a list of documents as image tiles in a RecyclerView and opens a document when its tile is
 * tapped. Each bind picks the tile image from the file name: a fixed icon for recognised document,
 * spreadsheet, slide and video extensions, otherwise the file URL itself is loaded through Glide
 * as a picture. The tap handler sends document-like names to FileDownloader with the document's
 * URI and every other name to a titled dialog that shows the URL. The adapter keeps the list it
 * was given, so later changes to that list appear only after a notify call.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity5;
import com.app.nobrokerhood.models.DocumentModel;
import com.bumptech.glide.Glide;

import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.FileDownloader;

import com.bumptech.glide.request.RequestOptions;

public class DocumentPreviewAdapter extends RecyclerView.Adapter<DocumentPreviewAdapter.PreviewViewHolder> {

    private List<DocumentModel> documents;
    /**
     * Used for inflation and Glide, and cast to BaseActivity5 in the tap handler, so it must be
     * that activity whenever a non-document tile can be tapped.
     */
    private Context context;

    public DocumentPreviewAdapter(Context context, List<DocumentModel> documents)
    {
        this.context = context;
        this.documents = documents;
    }

    @Override
    public DocumentPreviewAdapter.PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_preview_image, parent, false);
        return new PreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        try {
            // A row with no URL or no name skips both the image and the click handler and falls to
            // the clearing branch below.
            if (documents.get(position).getFileUrl() != null && documents.get(position).getName() != null) {
                String fileName = documents.get(position).getName();
                // Matching is a substring test on the lowercased name, not a suffix test, and the
                // first match wins: "notes.pdf.png" gets the PDF icon, and "report.docx" is
                // already caught by ".doc".
                if (fileName.toLowerCase().contains(".pdf")) {
                    setPlaceholderIcon(R.drawable.ic_new_pdf, holder);
                } else if (fileName.toLowerCase().contains(".doc") || fileName.toLowerCase().contains(".docx")) {
                    setPlaceholderIcon(R.drawable.ic_word, holder);
                } else if (fileName.toLowerCase().contains(".xlsx") || fileName.toLowerCase().contains(".xls")) {
                    setPlaceholderIcon(R.drawable.ic_xls_new, holder);
                } else if (fileName.toLowerCase().contains(".mp4") || fileName.toLowerCase().contains(".webm")) {
                    setPlaceholderIcon(R.drawable.ic_folder, holder);
                } else if(fileName.toLowerCase().contains(".csv")){
                    setPlaceholderIcon(R.drawable.ic_csv, holder);
                } else if(fileName.toLowerCase().contains(".ppt") || fileName.toLowerCase().contains(".pps") ||
                        fileName.toLowerCase().contains(".ppt") || fileName.toLowerCase().contains(".pptx")){
                    setPlaceholderIcon(R.drawable.ic_powerpoint, holder);
                } else {
                    // Every other name, images included, loads the URL itself, with an animated
                    // placeholder while loading and a generic file icon if the load fails.
                    Glide.with(context)
                            .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.loading_gif)
                            .error(context.getResources().getDrawable(R.drawable.ic_file_black_24dp)))
                            .load(documents.get(position).getFileUrl())
                            .into(holder.previewImage);
                }

                holder.previewImage.setOnClickListener((view) -> {
                    if (documents.get(position).getFileUrl() != null) {
                        // Every name that received an icon above lands here, ".ppsx" too since it
                        // contains ".pps", and is opened from the document's URI rather than its
                        // URL.
                        if ((documents.get(position).getFileUrl() != null && documents.get(position).getName().toLowerCase().contains(".pdf")) ||
                                fileName.toLowerCase().contains(".doc") || fileName.toLowerCase().contains(".docx") ||
                                fileName.toLowerCase().contains(".xls") || fileName.toLowerCase().contains(".xlsx") ||
                                fileName.toLowerCase().contains(".csv") || fileName.toLowerCase().contains(".ppt") ||
                                fileName.toLowerCase().contains(".pps") || fileName.toLowerCase().contains(".pptx") ||
                                fileName.toLowerCase().contains(".webm") || fileName.toLowerCase().contains(".mp4") ||
                                fileName.toLowerCase().contains(".ppsx")) {

                            new FileDownloader().openFile(context, documents.get(position).getName(), documents.get(position).getUri());

                        } else if (fileName.toLowerCase().contains(".jpg") || fileName.toLowerCase().contains(".png") ||
                                fileName.toLowerCase().contains(".jpeg") || fileName.toLowerCase().contains(".bmp")) {

                            // The cast happens at tap time, outside the bind method's try block,
                            // so a context of another type is not caught there.
                            DoorUtilities.getInstance().showTitledDialog(documents.get(position).getFileUrl(),
                                   (BaseActivity5)context, R.drawable.ic_file_black_24dp);

                        } else {
                            DoorUtilities.getInstance().showTitledDialog(documents.get(position).getFileUrl(),
                                    (BaseActivity5)context, R.drawable.ic_file_black_24dp);

                        }
                    }
                });
            } else {
                // A recycled holder may still carry the previous row's image request, picture and
                // listener; all three are cleared so the empty row shows nothing and ignores taps.
                Glide.with(context).clear(holder.previewImage);
                holder.previewImage.setImageDrawable(null);
                holder.previewImage.setOnClickListener(null);
            }
        }catch (Exception e){
            // Any exception while binding is only logged; the row keeps whatever was set before
            // the failure.
            AppLog.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no tiles.
        return documents.size();
    }

    public void setPlaceholderIcon(int resourceId,PreviewViewHolder holder)
    {
        // Loading the icon through Glide rather than setting it on the view directly replaces any
        // URL request still running for this ImageView, so a late picture from a previous row
        // cannot overwrite the icon.
        Glide.with(context).load(resourceId).into(holder.previewImage);
    }

    public class PreviewViewHolder extends RecyclerView.ViewHolder {

        private ImageView previewImage;

        public PreviewViewHolder(View view) {
            super(view);
            previewImage = (ImageView) view.findViewById(R.id.image_preview);
        }
    }
}
