/*
 * Draws a Lottie stroke in a solid colour, while width, cap, join, miter limit, opacity and dashes
 * go to BaseStrokeContent. The colour comes from a keyframe animation that the constructor
 * creates, registers with the layer and listens to. A colour filter can be attached later through
 * addValueCallback. draw sets both on the inherited paint before the base class draws, unless the
 * stroke is hidden.
 */
package app.anim.content;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.LottieDrawable;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ColorKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.value.LottieValueCallback;

public class SolidLayer extends BaseStrokeContent {
    private BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    /**
     * Null until a COLOR_FILTER callback is added, and set back to null when that callback is
     * removed with null.
     */
    private BaseKeyframeAnimation<ColorFilter, ColorFilter>  colorFilterAnimation;
    private final String layerName;
    private final BaseLayer layer;
    private final boolean hidden;

    public SolidLayer(LottieDrawable lottieDrawable, BaseLayer layer, ShapeStroke layerModel) {
        super(lottieDrawable, layer, layerModel.getCapType().toPaintCap(), layerModel.getJoinType().toPaintJoin(), layerModel.getMiterLimit(), layerModel.getOpacity(), layerModel.getWidth(), layerModel.getLineDashPattern(), layerModel.getDashOffset());
        this.layer = layer;
        this.layerName = layerModel.getName();
        this.hidden = layerModel.isHidden();

        this.colorAnimation = layerModel.getColor().createAnimation();
        this.colorAnimation.addUpdateListener(this);
        layer.addAnimation(this.colorAnimation);
    }



    @Override
    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        if (property == LottieProperty.COLOR) {
            // Unchecked cast: a COLOR callback must produce Integer colour values.
            this.colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            if (this.colorFilterAnimation != null) {
                this.layer.removeAnimation(this.colorFilterAnimation);
            }

            if (callback == null) {
                this.colorFilterAnimation = null;
            } else {
                this.colorFilterAnimation = new ValueCallbackKeyframeAnimation<>((LottieValueCallback<ColorFilter>) callback);
                this.colorFilterAnimation.addUpdateListener(this);
                this.layer.addAnimation(this.colorFilterAnimation);

            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }

        // Relies on the colour animation being a ColorKeyframeAnimation, or the cast throws
        // ClassCastException. The colour is read fresh on every frame.
        this.paint.setColor(((ColorKeyframeAnimation) this.colorAnimation).getIntValue());
        if (colorFilterAnimation!= null) {
            this.paint.setColorFilter(colorFilterAnimation.getValue());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public String getName() {
        return layerName;
    }
}
