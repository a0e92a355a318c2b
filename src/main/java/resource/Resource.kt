package resource

/**
 * A value being loaded for the screen: its [status], the [data] once loaded and, for an error,
 * the [message] to show.
 */
data class Resource<out T>(
    val status: Status,
    val data: T?,
    val message: String?,
    val throwable: Throwable? = null
) {
    companion object {
        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        @JvmStatic
        fun <T> error(throwable: Throwable?, errorMessage: String): Resource<T> =
            Resource(Status.ERROR, null, errorMessage, throwable)

        @JvmStatic
        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
