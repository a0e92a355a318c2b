package fragment.error

import androidx.fragment.app.Fragment

/**
 * Reports an attempt to get the target fragment of a fragment.
 *
 * @see FragmentTargetException
 */
class TargetFragmentException(fragment: Fragment) :
    FragmentTargetException(fragment, "Attempting to get target fragment from fragment $fragment")
