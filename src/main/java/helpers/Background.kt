package helpers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Runs the block on a background (IO) thread and returns at once. */
fun runInBackground(block: () -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        block()
    }
}
