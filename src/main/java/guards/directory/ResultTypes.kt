/*
 * Groups sealed status codes with a success-or-error Result wrapper.
 */
package guards.directory

open class ResultTypes {

    sealed class Code(val code: Int) {
        object Default : Code(0)
    }

    sealed class Result<out R> {

        data class Success<out T>(val data: T) : Result<T>()
        /**
         * Nothing plus out R lets one Error fit any Result<T>.
         */
        data class Error(val exception: Exception) : Result<Nothing>()
    }
}
