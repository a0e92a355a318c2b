/*
 * Shows one local image file per page: onCreateViewHolder makes a bare ImageView that fills the
 * page, and onBindViewHolder has Glide load the path at that position into it. The path list is
 * held by reference, and getItemCount reads its size on each call.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/** Pages of a ViewPager2 that show the picked images (local file paths), one per page. */
public class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ImageHolder> {
    private final Context context;
    private final List<String> imagePaths;

    public ImagePagerAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // ViewPager2 requires each page to fill the pager in both directions, so the view gets
        // MATCH_PARENT width and height.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // Each path is wrapped in a File, so Glide reads it from local storage.
        Glide.with(context).load(new File(imagePaths.get(position))).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
