/*
 * Enumerates four server environments: production, club, commercial and operations.
 */
package app.util;

public enum ServerEnvironment {
    PRODUCTION, CLUB, COMMERCIAL, OPERATIONS;
}
