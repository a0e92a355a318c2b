// Stand-in for com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou (GlideToVectorYou,
// not served here): loads an image URL into a view through the served Glide.
package com.github.twocoffeesoneteam.glidetovectoryou;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideToVectorYou {

    private Context context;

    private GlideToVectorYou() {
    }

    public static GlideToVectorYou init() {
        return new GlideToVectorYou();
    }

    public GlideToVectorYou with(Context context) {
        this.context = context;
        return this;
    }

    public void load(Uri uri, ImageView imageView) {
        if (context == null) {
            throw new IllegalStateException("Call with(context) before load");
        }
        Glide.with(context).load(uri).into(imageView);
    }
}
