package app.anim.content;

import android.graphics.Path;

import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The trims that apply to a path together: each one cuts the path to its start / end window,
 * shifted by its offset, the last added first.
 */
public class CompoundTrimPathContent {
    private final List<TrimPathContent> contents = new ArrayList<>();

    void addTrimPath(TrimPathContent trimPath) {
        contents.add(trimPath);
    }

    public void apply(Path path) {
        for (int i = contents.size() - 1; i >= 0; i--) {
            TrimPathContent trimPath = contents.get(i);
            if (trimPath.isHidden()) {
                continue;
            }
            // Start and end are percentages and the offset is in degrees.
            float start = ((FloatKeyframeAnimation) trimPath.getStart()).getFloatValue();
            float end = ((FloatKeyframeAnimation) trimPath.getEnd()).getFloatValue();
            float offset = ((FloatKeyframeAnimation) trimPath.getOffset()).getFloatValue();
            Utils.applyTrimPathIfNeeded(path, start / 100f, end / 100f, offset / 360f);
        }
    }
}
