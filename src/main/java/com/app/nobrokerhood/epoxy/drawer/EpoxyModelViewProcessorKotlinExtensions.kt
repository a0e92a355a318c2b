/*
 * Lets buildModels add an EpoxyProfileHeaderModel_ configured through a builder block.
 */
package com.app.nobrokerhood.epoxy.drawer

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.epoxyProfileHeader(
  modelInitializer: EpoxyProfileHeaderModelBuilder.() -> Unit
) {
  add(
    EpoxyProfileHeaderModel_()
        .apply(modelInitializer)
  )
}
