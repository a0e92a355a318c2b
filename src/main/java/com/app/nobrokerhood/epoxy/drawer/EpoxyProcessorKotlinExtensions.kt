/*
 * Lets buildModels add a ProfileHeaderView_ by creating it, applying the block and adding it.
 */
package com.app.nobrokerhood.epoxy.drawer

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.profileHeaderView(modelInitializer: ProfileHeaderViewBuilder.() -> Unit) {
    add(
            ProfileHeaderView_()
                    .apply(modelInitializer)
    )
}
