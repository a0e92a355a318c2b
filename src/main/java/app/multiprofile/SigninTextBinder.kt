/*
 * Fills a text view with either a person's phone number or their email, chosen by the sign-in
 * medium stored in preferences.
 */
@file:JvmName("SigninTextBinder")

package app.multiprofile

import android.text.TextUtils
import android.widget.TextView
import com.app.nobrokerhood.models.Person
import prefs.PrefsManager

// Shows the contact the user did not sign in with; the phone number otherwise.
fun bindContact(view: TextView, person: Person?) {
    // If the person is null, the view keeps whatever text it already had.
    if (person != null) {
        val pm: PrefsManager = PrefsManager.getInstance()
        val signInMedium =
            pm.getString(view.getContext().getApplicationContext(), "USER_SIGNIN_PREF", "")
        if (TextUtils.isEmpty(signInMedium)) {
            view.setText(person.phone)
            return
        }
        // A stored value that matches no enum name parses to null and shows the phone number; only
        // MOBILE_SIGNIN leads to the email.
        val signinMediumType: SigninType? = SigninType.parse(signInMedium)
        if (signinMediumType == SigninType.EMAIL_SIGNIN) {
            view.setText(person.phone)
        } else if (signinMediumType == SigninType.MOBILE_SIGNIN) {
            view.setText(person.getEmail())
        } else {
            view.setText(person.phone)
        }
    }
}
