package app.support

/**
 * Null becomes the default, empty unless given; the receiver form of orDefault(string, default).
 */
fun String?.orDefault(default: String = ""): String = this ?: default
