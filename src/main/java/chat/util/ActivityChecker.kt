package chat.util

import android.app.Activity

/**
 * Whether an activity can still take UI work: not finishing and not destroyed.
 */
object ActivityChecker {
    fun isUsable(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
}
