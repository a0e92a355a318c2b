/*
 * Shows one image per ImageVoiceList entry, loading each file URL with Glide into the view from
 * property_carousel_image_layout. While a load runs the loading_gif placeholder is shown, and
 * error_image replaces it if the load fails. The caller's list is kept by reference, so entries
 * the caller changes appear after the view is notified.
 */
package app.adapters2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ImageVoiceList;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class ImageCarouselAdapter extends RecyclerView.Adapter<ImageCarouselAdapter.ImageViewHolder> {

    private ArrayList<ImageVoiceList> images;
    private String baseUrl;



    /**
     * Keeps the caller's list rather than copying it; it must be non-null because getItemCount
     * reads its size.
     */
    public ImageCarouselAdapter(ArrayList<ImageVoiceList> carouselList ) {
        this.images = carouselList;
        this.baseUrl = baseUrl;
    }


    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.property_carousel_image_layout, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ImageVoiceList model = images.get(position);
        // A null or empty URL skips loading and clears any image the recycled view showed before.
        if (!TextUtils.isEmpty(model.getFileUrl())) {

            // The options are built on each bind, and applyDefaultRequestOptions sets them on the
            // RequestManager tied to the view's context, so they also become the defaults for
            // later loads made through that manager.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.loading_gif)
                    .error(R.drawable.error_image);

            Glide.with(holder.imageView.getContext()).applyDefaultRequestOptions(requestOptions)
                    .load(model.getFileUrl())
                    .into(holder.imageView);
        } else {
            Glide.with(holder.imageView.getContext()).clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
    }

    /**
     * Finds the single image view once per inflated row so every bind reuses it.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView ;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewProperty);
        }
    }


}
