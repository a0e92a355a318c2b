package fragment.error

import androidx.fragment.app.Fragment

/**
 * Reports a use of a fragment's retain instance state.
 */
abstract class FragmentStateException(val fragment: Fragment, message: String?) :
    RuntimeException(message)
