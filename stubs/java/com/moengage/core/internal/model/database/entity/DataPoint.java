// Stand-in for com.moengage.core.internal.model.database.entity.DataPoint (MoEngage SDK internals,
// not served here): the type of a stored data point in the program's batch models.
package com.moengage.core.internal.model.database.entity;

public class DataPoint {
}
