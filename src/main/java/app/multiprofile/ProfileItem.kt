/*
 * Wraps one Person as a list row whose view type is the multiprofile child layout. Equality and
 * the hash code come from the wrapped Person, so two items that wrap equal persons compare equal
 * and hash the same.
 */
package app.multiprofile

import app.ui.base.ListItem
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.Person

class ProfileItem(private val model: Person) : ListItem<Person> {
    override fun getViewType(): Int {
        return R.layout.multiprofile_layout_child
    }

    override val data: Person
        get() = model

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileItem) return false

        if (model != other.model) return false

        return true
    }

    override fun hashCode(): Int {
        return model.hashCode()
    }

    override fun toString(): String {
        return "ProfileViewType(model=$model)"
    }
}
