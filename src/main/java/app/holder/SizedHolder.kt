/*
 * Declares a class holding three private integers, built with a listener of type U.
 */
package app.holder

class SizedHolder<U : HolderListener?>(private val firstValue: Int, private val secondValue: Int, private val thirdValue: Int,listener: U)
