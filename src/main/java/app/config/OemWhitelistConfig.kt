/*
 * Holds a time window and a set of allowed OEM names; only windowStart is public.
 */
package app.config

class OemWhitelistConfig(
    val windowStart: Long,
    private val windowEnd: Long,
    private val whiteListedOems: Set<String>
)
