/*
 * A MutableLiveData that holds values set while it has no active observers and replays them in
 * order once one becomes active, instead of keeping only the latest.
 */
package app.ui.events

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import java.util.LinkedList
import java.util.Queue

class QueuedLiveData<T> : MutableLiveData<T>() {
    private var active = false
    private val queue: Queue<T?> = LinkedList<T?>()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onActive() {
        // Set before draining so each replayed setValue reaches observers rather than going back
        // into the queue.
        active = true
        while (!queue.isEmpty()) {
            setValue(queue.poll())
        }
    }

    override fun onInactive() {
        active = false
    }

    override fun setValue(value: T?) {
        if (active) {
            super.setValue(value)
        } else {
            queue.add(value)
        }
    }

    public override fun postValue(value: T?) {
        mainHandler.post { setValue(value) }
    }
}
