/*
 * Supplies the outline of a Lottie shape, taken from its keyframe path animation and cut by any
 * simultaneous trim paths placed before it. The constructor registers the path animation with the
 * layer and listens to it, and setContents also subscribes to the qualifying trim paths. getPath
 * reuses the built path while dirty is true. Any change from the animation or a trim path calls
 * invalidate, which clears dirty and asks the drawable to redraw, so the next getPath rebuilds the
 * path.
 */
package app.anim.content;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.content.ShapePath;
import com.airbnb.lottie.model.content.ShapeTrimPath;

public class FillPathContent implements PathContent, BaseKeyframeAnimation.AnimationListener {
    private final Path path = new Path();
    private final String name;
    private final LottieDrawable lottieDrawable;
    private final BaseKeyframeAnimation<?, Path> pathAnimation;
    private final boolean hidden;
    private boolean dirty;
    /**
     * Collects the trim paths applied to the path on each rebuild.
     */
    private CompoundTrimPathContent trimPathContents = new CompoundTrimPathContent();

    public FillPathContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapePath shapePath) {
        this.name = shapePath.getName();
        this.hidden = shapePath.isHidden();
        this.lottieDrawable = lottieDrawable;
        this.pathAnimation = shapePath.getShapePath().createAnimation();
        layer.addAnimation(this.pathAnimation);
        this.pathAnimation.addUpdateListener(this);
    }

    private void invalidate()
    {
        // Clearing the flag forces getPath to rebuild the path on its next call.
        dirty = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only trim paths placed before this content with type SIMULTANEOUSLY are taken, and
        // contentsAfter is ignored. Each one also gets this object as a listener, so its changes
        // invalidate the cached path.
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    this.trimPathContents.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            }

        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        // Here dirty true means the cached path is current and can be returned unchanged.
        if (this.dirty) return this.path;

        this.path.reset();

        // A hidden shape yields an empty path, which is cached like any other result.
        if (this.hidden) {
            this.dirty = true;
            return this.path;
        }

        this.path.set(this.pathAnimation.getValue());
        // Even-odd filling makes overlapping sub-paths alternate between filled and hollow, so an
        // inner ring cuts a hole.
        this.path.setFillType(Path.FillType.EVEN_ODD);
        this.trimPathContents.apply(this.path);

        this.dirty = true;
        return this.path;
    }
}
