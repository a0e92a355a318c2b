/*
 * Turns a view to 90 degrees or back to 0 over 200 ms and returns the requested state.
 */
package app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class RotationAnimator {
    fun animateRotation(view: View, rotate: Boolean): Boolean {
        view.animate()
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                }
            })
            .rotation((if (rotate) 90f else 0f)!!)
        return rotate
    }
}
