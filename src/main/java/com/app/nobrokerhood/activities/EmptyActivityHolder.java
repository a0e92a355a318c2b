/*
 * Empty final class that declares no fields, constructors or methods.
 */
package com.app.nobrokerhood.activities;

public final class EmptyActivityHolder {
}
