package com.app.nobrokerhood.epoxy.drawer

import com.airbnb.epoxy.i0_2

/**
 * Adds a ProfileHeaderView_ to the receiver, configured by the builder block.
 */
inline fun i0_2.profileHeaderView(modelInitializer: ProfileHeaderViewBuilder.() -> Unit) {
    add(
            ProfileHeaderView_()
                    .apply(modelInitializer)
    )
}
