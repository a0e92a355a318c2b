/*
 * Backs a profile picker list. Callers pass in Person objects, and getViewTypes turns each
 * non-null one into a ProfileItem row. A click stores that person's user id, logs the click
 * position and sets selectedState to true, while clearSelection sets it back to false. userId is
 * lateinit, so reading it before any click throws.
 */
package app.multiprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.base.ListItem
import app.util.DoorUtilities
import com.app.nobrokerhood.models.Person

class MultiProfileViewModel : ViewModel(), ProfileClickListener<Person> {
    private val _loadingState: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val _selectedState: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    /**
     * Returns the mutable holder itself, so observers can also write to it.
     */
    val loadingState: MutableLiveData<Boolean>
        get() = _loadingState

    fun showLoading() {
        _loadingState.setValue(true)
    }

    lateinit var userId: String
    private var items: ArrayList<Person?>? = null
    fun setItems(items: ArrayList<Person?>?) {
        this.items = items
    }

    fun getViewTypes(): MutableList<ListItem<out Any?>?> {
        val viewTypes: MutableList<ListItem<out Any?>?> =
            ArrayList<ListItem<out Any?>?>()
        viewTypes.clear()
        // Copying the field into a local lets the null check smart-cast it.
        val items = this.items
        if (items != null) {
            for (p in items) {
                if (p == null) {
                    continue
                }
                viewTypes.add(ProfileItem(p))
            }
        }
        return viewTypes
    }

    val selectedState: LiveData<Boolean>
        get() = _selectedState

    override fun onItemClick(i: Int, item: Person) {
        val from_flatNumber_id = item.getUserId()
        userId = from_flatNumber_id
        val payloadMap: MutableMap<String?, String?> = java.util.HashMap<String?, String?>()
        // The index is logged as text; for example, position 2 becomes "2".
        payloadMap["position"] = i.toString()
        DoorUtilities.getInstance().logSelectContent(
            "MultiProfile",
            "MultiProfile_Profile_Clicked",
            payloadMap
        )
        _selectedState.setValue(true)
    }

    fun clearSelection(clear: Boolean) {
        _selectedState.setValue(false)
    }
}
