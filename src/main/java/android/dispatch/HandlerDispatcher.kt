/*
 * Sealed main-thread coroutine dispatcher base that also schedules delays via Delay.
 */
package android.dispatch

import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
internal sealed class HandlerDispatcher : MainCoroutineDispatcher(), Delay
