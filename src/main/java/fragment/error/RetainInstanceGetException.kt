package fragment.error

import androidx.fragment.app.Fragment

/**
 * Reports an attempt to get the retain instance flag of a fragment.
 *
 * @see FragmentStateException
 */
class RetainInstanceGetException(fragment: Fragment) :
    FragmentStateException(fragment, "Attempting to get retain instance for fragment $fragment")
