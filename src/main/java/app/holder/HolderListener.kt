package app.holder

/**
 * Marks the listener type a SizedHolder may carry.
 */
interface HolderListener
