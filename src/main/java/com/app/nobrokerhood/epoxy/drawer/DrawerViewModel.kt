/*
 * Builds the drawer's entries and publishes them as LiveData holding a DrawerGroupContainer. init
 * loads the list from DoorUtilities, flags disabled features on each model, and wraps the list
 * with the expand callback. That callback later replaces the published container with a copy in
 * which one group's expansion is flipped. The controller reads this state: it shows the expanded
 * groups' items and skips entries with the disable flag set.
 */
package com.app.nobrokerhood.epoxy.drawer

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.DoorUtilities

class DrawerViewModel(application: Application) : AndroidViewModel(application) {
    private val _liveData = MutableLiveData<DrawerGroupContainer>()
    private val context by lazy {
        getApplication<Application>().applicationContext
    }
    /**
     * Builds a new list instead of changing the old one, so observers receive a new container.
     * Example: called with a group whose groupIsExpanded is false, the matching entry is copied
     * with true. Entries are matched by modelId, and the passed group's flag decides the new
     * value. Nothing happens if no container has been published yet.
     */
    private val onGenreExpanded: (GroupModel) -> Unit = { group: GroupModel ->
        _liveData.value?.let { container ->
            val updatedDrawerList =
                container.drawerModel.map {
                    if (it.group?.modelId == group.modelId) it.copy(
                        group = it.group?.copy(groupIsExpanded = !group.groupIsExpanded!!),
                        groupItems = it.groupItems
                    )
                    else it
                }
            _liveData.value = container.copy(drawerModel = updatedDrawerList)
        }
    }
    init{
        init()
    }
    private fun init(){

        // Each call replaces the published container with one built from a fresh getDrawerList
        // result, so expansion changes made through the callback on the previous container are not
        // carried over.
        val groupList = DoorUtilities.getDrawerList(context)
        val drawerGroupContainer =
            DrawerGroupContainer(groupList, onGenreExpanded)
        // Changes the models in place and only ever sets disableFeature to true, never back to
        // false; EpoxyDrawerController then skips these entries.
        drawerGroupContainer.drawerModel.forEach { drawerModel ->
            with(drawerModel) {
                // Check if the disable features are true
                if (group?.featureType.shouldDisable()) this.group?.disableFeature = true
                // Iterate and check the feature type
                groupItems?.forEach {
                    if (it.featureType.shouldDisable()) {
                        it.disableFeature = true
                    }
                }
            }
        }
        _liveData.value = drawerGroupContainer

    }

    /**
     * True when DoorUtilities reports the feature as not enabled for this featureType; a null
     * receiver is passed through unchanged.
     */
    private fun String?.shouldDisable(): Boolean  {
        return  !DoorUtilities.isFeatureEnabled(this, true)
    }

    fun getDrawerListLiveData(): LiveData<DrawerGroupContainer> = _liveData

    /**
     * Publishes a rebuilt container through LiveData.setValue, so call it on the main thread.
     */
    fun reloadDrawerView(){
        init()
    }
}
