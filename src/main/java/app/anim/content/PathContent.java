package app.anim.content;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.Content;

/**
 * Content that yields a path, which stroke and fill contents then draw.
 */
interface PathContent extends Content {
    Path getPath();
}
