package carousel.ui

/**
 * Success returns a shared Exception with no message, and ifError treats only that shared instance as
 * success.
 */
private val SUCCESS = Exception()

fun runSafely( code : () -> Unit) : Exception {
    try {
        code()
    }
    catch (exception: Exception){
        println(exception.localizedMessage)
        return exception
    }
    return SUCCESS
}

fun Exception.ifError( code : (Exception) -> Unit) {
    if(this !== SUCCESS) {
        // callers log it.message; Log.i throws on a null message, so a message-less error is wrapped
        code(if (message != null) this else Exception(toString(), this))
    }
}
