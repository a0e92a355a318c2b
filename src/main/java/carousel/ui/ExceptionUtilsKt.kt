package carousel.ui

/**
 * Success returns an Exception with no message, and ifError treats any message-less exception as
 * success.
 */
fun runSafely( code : () -> Unit) : Exception {
    try {
        code()
    }
    catch (exception: Exception){
        println(exception.localizedMessage)
        return exception
    }
    return Exception()
}

fun Exception.ifError( code : (Exception) -> Unit) {
    if(this.message != null) {
        code(this)
    }
}
