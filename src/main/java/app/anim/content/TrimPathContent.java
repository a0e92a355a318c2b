/*
 * Holds a Lottie trim path made of three animated values for start, end and offset. They are
 * created from the ShapeTrimPath, registered with the layer and listened to. It draws nothing
 * itself. When any of the three changes, onValueChanged forwards the event to every listener added
 * through addListener, such as a FillPathContent that applies this trim. getType lets those
 * consumers decide whether to apply the trim, for example FillPathContent takes only
 * SIMULTANEOUSLY trims.
 */
package app.anim.content;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.content.ShapeTrimPath;

public class TrimPathContent implements Content, BaseKeyframeAnimation.AnimationListener {
    private final String name;
    private final ShapeTrimPath.Type type;
    private final BaseKeyframeAnimation<?, Float> startAnimation;
    private final BaseKeyframeAnimation<?, Float> offsetAnimation;
    private final BaseKeyframeAnimation<?, Float> endAnimation;
    /**
     * Notified in the order they were added. Duplicates are not filtered, so a listener added
     * twice is called twice.
     */
    private final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();
    private final boolean hidden;

    public TrimPathContent(BaseLayer layer, ShapeTrimPath trimPath) {
        this.name = trimPath.getName();
        this.hidden = trimPath.isHidden();
        this.type = trimPath.getType();
        this.startAnimation = trimPath.getStart().createAnimation();
        this.offsetAnimation = trimPath.getOffset().createAnimation();
        this.endAnimation = trimPath.getEnd().createAnimation();

        layer.addAnimation(this.startAnimation);
        layer.addAnimation(this.offsetAnimation);
        layer.addAnimation(this.endAnimation);

        // Listening to all three animations means a change to start, end or offset reaches every
        // registered listener.
        this.startAnimation.addUpdateListener(this);
        this.offsetAnimation.addUpdateListener(this);
        this.endAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
       for (int i = 0; i < listeners.size(); i++) {
           listeners.get(i).onValueChanged();
       }
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Do nothing.
    }

    /**
     * Package-private, so only contents in this package can subscribe.
     */
    void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    public BaseKeyframeAnimation<?, Float> getOffset() {return offsetAnimation;}
    public BaseKeyframeAnimation<?, Float> getEnd() {return endAnimation;}

    public BaseKeyframeAnimation<?, Float> getStart() {return  startAnimation;}


    ShapeTrimPath.Type getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }
}
