package com.app.nobrokerhood.models;

/**
 * Posted on the EventBus after a class subscription changed, so that class lists reload.
 */
public class ClassListingRefreshEvent {
}
