package com.selrezo.chatSdk.base

/**
 * One state of a screen, as a view model publishes it.
 */
class UiState<T>(private val content: T) {
    fun getContent(): T = content
}
