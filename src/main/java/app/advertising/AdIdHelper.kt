/*
 * Reads the device advertising ID from Google Play Services and returns it with a 1/0
 * limit-tracking flag, or null when it cannot be read.
 */
package app.advertising

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.moengage.core.internal.logger.Logger

internal fun fetchAdvertisingId(context: Context): AdvertisingIdInfo? {
    try {
        val adIdInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        val advertisingId = adIdInfo.id
        // A null or empty ID falls through to the null return rather than being wrapped.
        if (!advertisingId.isNullOrEmpty())
            return AdvertisingIdInfo(advertisingId, if (adIdInfo.isLimitAdTrackingEnabled) 1 else 0)
    } catch (exception: GooglePlayServicesNotAvailableException) {
        Logger.print(1) { "Core_AdIdHelper getAdvertisementInfo() : Google Play Services not found." }
    } catch (exception: Exception) {
        // Any other failure is logged and also yields null.
        Logger.print(1, exception) { "Core_AdIdHelper getAdvertisementInfo() : " }
    }
    return null
}
