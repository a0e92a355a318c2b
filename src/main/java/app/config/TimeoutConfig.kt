/*
 * Holds one private timeout in milliseconds that cannot be read outside the class.
 */
package app.config

class TimeoutConfig(private val timeoutMillis: Long)
