package fragment.error

import androidx.fragment.app.Fragment

/**
 * Reports a use of a fragment's target fragment or target request code.
 */
abstract class FragmentTargetException(val fragment: Fragment, message: String?) :
    RuntimeException(message)
