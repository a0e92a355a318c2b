/*
 * Describes one batch upload by its ID, request time, device preferences and integrations.
 */
package app.analytics

import com.moengage.core.internal.model.DevicePreferences
import com.moengage.core.internal.model.Integration
internal class BatchRequest(val batchId: String, val requestTime: String, val devicePreferences: DevicePreferences, val integrations: List<Integration>)
