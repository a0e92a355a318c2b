package widget;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One frame of a video in the trim strip: the strip is a horizontal LinearLayout and its frames
 * share its width equally and fill its height.
 */
public class FrameThumbnailView extends AppCompatImageView {

    public FrameThumbnailView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }
}
