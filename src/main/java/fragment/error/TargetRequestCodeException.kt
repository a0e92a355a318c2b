package fragment.error

import androidx.fragment.app.Fragment

/**
 * Reports an attempt to get the target request code of a fragment.
 *
 * @see FragmentTargetException
 */
class TargetRequestCodeException(fragment: Fragment) :
    FragmentTargetException(fragment, "Attempting to get target request code from fragment $fragment")
