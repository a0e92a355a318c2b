/*
 * Wraps one private enabled flag that nothing outside the class can read.
 */
package app.config

class FlagConfig(private val enabled: Boolean)
