/*
 * Pairs a time value in milliseconds with a set of source identifier strings.
 */
package app.config

class SourceConfig(val timeMillis: Long, val sourceIdentifiers: Set<String>)
