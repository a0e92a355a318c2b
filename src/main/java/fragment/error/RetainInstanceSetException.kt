package fragment.error

import androidx.fragment.app.Fragment

/**
 * Reports an attempt to set the retain instance flag of a fragment.
 *
 * @see FragmentStateException
 */
class RetainInstanceSetException(fragment: Fragment) :
    FragmentStateException(fragment, "Attempting to set retain instance for fragment $fragment")
