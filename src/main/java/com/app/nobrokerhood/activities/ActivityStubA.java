/*
 * Declares an empty final class with no members or behavior.
 */
package com.app.nobrokerhood.activities;

public final class ActivityStubA {}
