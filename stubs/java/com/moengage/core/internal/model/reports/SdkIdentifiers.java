// Stand-in for com.moengage.core.internal.model.reports.SdkIdentifiers (MoEngage SDK internals, not
// served here): the type of the identifiers in the program's batch models.
package com.moengage.core.internal.model.reports;

public class SdkIdentifiers {
}
