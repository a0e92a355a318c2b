package app.ui.support

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

object ImageRotator {

    fun startRotation(image : ImageView){
        // Going from 360 to 0 degrees spins the image counter-clockwise, pivoting on its own
        // centre (0.5, 0.5 of its width and height).
        val rotateAnimation = RotateAnimation(360f,
            0f, Animation.RELATIVE_TO_SELF,
            0.5f, // Pivot point X coordinate relative to the view itself
            Animation.RELATIVE_TO_SELF,
            0.5f)
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.duration = 1000L // Duration of one rotation in milliseconds
        // The spin keeps going until the view's animation is cleared or replaced.
        rotateAnimation.repeatCount = Animation.INFINITE
        image.startAnimation(rotateAnimation)
    }
}
