// Stand-in for the batch extras of the MoEngage SDK's report batches (SDK internals, not served
// here): the type of the extras in the program's batch models.
package com.moengage.core.internal.model.reports;

public class BatchExtras {
}
