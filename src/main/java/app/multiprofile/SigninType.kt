/*
 * Names two sign-in media. parse matches a string against the enum names exactly, with case
 * counting, and returns null when nothing matches.
 */
package app.multiprofile

enum class SigninType {
    EMAIL_SIGNIN, MOBILE_SIGNIN;

    companion object {
        fun parse(status: String): SigninType? {
            return SigninType.values().firstOrNull { it.name == status }
        }
    }
}
