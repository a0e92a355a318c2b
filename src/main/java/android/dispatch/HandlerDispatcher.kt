package android.dispatch

import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.Delay

/**
 * Sealed, so subclasses must sit in this package and module.
 */
internal sealed class HandlerDispatcher : MainCoroutineDispatcher(), Delay
