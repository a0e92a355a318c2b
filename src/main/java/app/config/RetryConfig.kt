/*
 * Pairs a retry limit with a switch for whether retrying is allowed.
 */
package app.config

class RetryConfig(val maxRetries: Int, val allowRetry: Boolean)
