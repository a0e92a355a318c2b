/*
 * Groups six boolean flags, of which only flagOne can be read outside the class.
 */
package app.config

class FeatureFlags(
    val flagOne: Boolean,
    private val flagTwo: Boolean,
    private val flagThree: Boolean,
    private val flagFour: Boolean,
    private val flagFive: Boolean,
    private val flagSix: Boolean
)
