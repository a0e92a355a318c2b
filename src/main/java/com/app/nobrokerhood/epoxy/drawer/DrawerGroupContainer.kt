/*
 * Holds the drawer's entries and an optional callback that toggles one group's expansion.
 */
package com.app.nobrokerhood.epoxy.drawer

import com.app.nobrokerhood.models.DrawerModel

data class DrawerGroupContainer(
    val drawerModel: List<DrawerModel>,
    val onGenreExpanded: ((GroupModel) -> Unit)? = null
)
