/*
 * Groups the data points of one batch with their context and SDK identifiers.
 */
package app.analytics

import com.moengage.core.internal.model.database.entity.DataPoint
import com.moengage.core.internal.model.reports.SdkIdentifiers

internal class EventBatch(val dataPoints: List<DataPoint>, val batchMeta: BatchContext, val sdkIdentifiers: SdkIdentifiers)
