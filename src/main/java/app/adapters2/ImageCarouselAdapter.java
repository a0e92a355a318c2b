package app.adapters2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ImageVoiceList;
import com.bumptech.glide.c_2;

import java.util.ArrayList;

import l6.h_2;

/**
 * One image per item; an entry without a file URL binds nothing.
 */
public class ImageCarouselAdapter extends RecyclerView.Adapter<ImageCarouselAdapter.ImageViewHolder> {

    private ArrayList<ImageVoiceList> images;
    private String baseUrl;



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
        // images must be non-null here.
        return images.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ImageVoiceList model = images.get(position);
        // A null or empty URL skips loading, so the view keeps whatever image it showed before.
        if (!TextUtils.isEmpty(model.getFileUrl())) {

            h_2 requestOptions = new h_2()
                    .g0(R.drawable.loading_gif)
                    .o(R.drawable.error_image);

            // The image view's own context is used, so the adapter holds no context of its own.
            c_2.u(holder.imageView.getContext()).u(requestOptions)
                    .p(model.getFileUrl())
                    .M0(holder.imageView);
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView ;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewProperty);
        }
    }


}
