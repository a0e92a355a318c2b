package app.analytics

import em.DataPoint

/**
 * Pairs the data points to send with their batch context and identifiers.
 */
internal class EventBatch(val dataPoints: List<DataPoint>, val batchMeta: BatchContext, val sdkIdentifiers: SdkIdentifiers)
