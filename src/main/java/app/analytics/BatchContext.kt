/*
 * Holds the device settings, user identity and integrations attached to an event batch; both user
 * IDs stay mutable after construction.
 */
package app.analytics

import com.moengage.core.internal.model.DevicePreferences
import com.moengage.core.internal.model.Integration
import com.moengage.core.internal.model.reports.BatchExtras

internal class BatchContext(val settings: DevicePreferences?, var anonymousId: String?, var userId: String?, val extras: BatchExtras?, val enabled: Boolean, val integrations: List<Integration>) {
    /**
     * Shortcut constructor that leaves extras null and enabled false.
     */
    constructor(settings: DevicePreferences?, anonymousId: String?, userId: String?, integrations: List<Integration>): this(settings, anonymousId, userId, null, false, integrations)
}
