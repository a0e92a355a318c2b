/*
 * Maps status strings to a color and message pair taken from resources. All five pairs are built
 * once when the provider is created, so lookups do no resource reads, and any unknown status falls
 * back to the safe pair.
 */
package app.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.app.nobrokerhood.R
import java.util.Locale

class SaStatusProvider(private val context: Context) {

    private val lowStatus = SaStatus(
        ContextCompat.getColor(context, R.color.sa_low_status),
        context.getString(R.string.sa_low_status)
    )

    private val midStatus = SaStatus(
        ContextCompat.getColor(context, R.color.sa_mid_status),
        context.getString(R.string.sa_mid_status)
    )

    private val highStatus = SaStatus(
        ContextCompat.getColor(context, R.color.sa_high_status),
        context.getString(R.string.sa_high_status)
    )

    private val positiveStatus = SaStatus(
        ContextCompat.getColor(context, R.color.sa_positive_status),
        context.getString(R.string.sa_positive_status)
    )

    private val safeStatus = SaStatus(
        ContextCompat.getColor(context, R.color.sa_safe_status),
        context.getString(R.string.sa_safe_status)
    )

    private val statusMap: Map<String, SaStatus> = mapOf(
        "LOW" to lowStatus,
        "MID" to midStatus,
        "HIGH" to highStatus,
        "POSITIVE" to positiveStatus,
        "SAFE" to safeStatus
    )

    fun forStatus(status: String): SaStatus {
        // Uppercasing with Locale.ENGLISH keeps keys stable on any device locale; e.g. high
        // becomes HIGH, while an unknown word returns safeStatus.
        return statusMap[status.uppercase(Locale.ENGLISH)] ?: safeStatus
    }

    data class SaStatus(val mainColor: Int, val message: String)
}
