/*
 * Wraps MutableLiveData so that a value given to setValue reaches observers at most once, even
 * after they subscribe again.
 */
package app.forum2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean

class SingleEventLiveData<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    /**
     * Every wrapper shares one pending flag, so with two observers only the first one notified
     * gets the value.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Pass on only a value that was set and not yet delivered
        super.observe(owner,
            Observer<T> { t ->
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            })
    }

    override fun setValue(t: T) {
        pending.set(true)
        super.setValue(t)
    }
}
