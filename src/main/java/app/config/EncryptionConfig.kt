/*
 * Holds a single encryption key string that callers can read but not replace.
 */
package app.config

class EncryptionConfig(val encryptionKey: String)
