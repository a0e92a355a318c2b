package views;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that custom views create in code (for example a seek bar's thumb image). */
public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context) {
        super(context);
    }
}
