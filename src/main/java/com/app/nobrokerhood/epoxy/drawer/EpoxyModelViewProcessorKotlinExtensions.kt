package com.app.nobrokerhood.epoxy.drawer

import com.airbnb.epoxy.i0_2

/**
 * Adds an EpoxyProfileHeaderModel_ to the receiver, configured by the builder block.
 */
inline fun i0_2.epoxyProfileHeader(
  modelInitializer: EpoxyProfileHeaderModelBuilder.() -> Unit
) {
  add(
    EpoxyProfileHeaderModel_()
        .apply(modelInitializer)
  )
}
