// Stand-in for com.moengage.core.internal.model.Integration (MoEngage SDK internals, not served
// here): the type of an integration entry in the program's batch models.
package com.moengage.core.internal.model;

public class Integration {
}
