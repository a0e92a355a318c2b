/*
 * Shows a list of forum image urls as center-cropped thumbnails in a RecyclerView; tapping one
 * opens ViewPagerActivity with the whole list, starting at that image's index.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.ViewPagerActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ForumImageCarouselAdapter extends RecyclerView.Adapter<ForumImageCarouselAdapter.ImageViewHolder> {
    private List<String> images;
    private Context context;

    public ForumImageCarouselAdapter(List<String> images, Context context) {
        this.images = images;
        this.context = context;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }

    }


    @Override
    public int getItemCount() {
        // A null list gives zero items instead of throwing.
        return images != null ? images.size() : 0;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder mainHolder, final int i) {
        String url = images.get(i);
        // Shows a loading placeholder first and an error drawable if the load fails; the url is
        // trimmed, and thumbnail(0.1f) loads a tenth-size preview before the full image.
        Glide.with(mainHolder.imageView.getContext())
                .applyDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.loading_image_icon)
                        .error(R.drawable.error_image))
                .load(url.trim())
                .thumbnail(0.1f)
                .apply(new RequestOptions().centerCrop())
                .into(mainHolder.imageView);

        mainHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cast to ArrayList to pass to the activity, and i is the position
                // captured when this row was bound.
                ViewPagerActivity.startActivityIntent(context, (ArrayList<String>) images, i);

            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params declared on the layout's root are not
        // applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.carousel_forum_image, null);

        ImageViewHolder vh = new ImageViewHolder(v);
        return vh;
    }
}
