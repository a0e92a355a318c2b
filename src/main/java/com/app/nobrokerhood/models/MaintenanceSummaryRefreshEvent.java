package com.app.nobrokerhood.models;

/**
 * Posted on the EventBus when a payment changed the flat's dues, so the screens that show them
 * load them again.
 */
public class MaintenanceSummaryRefreshEvent {
}
