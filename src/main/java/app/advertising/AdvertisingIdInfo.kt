/*
 * Holds an advertising ID with its limit-tracking flag, 1 or 0.
 */
package app.advertising

internal class AdvertisingIdInfo(val advertisingId: String, val limitAdTracking: Int)
