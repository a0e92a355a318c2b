/*
 * Function object that returns a HomeGridItem's apiEnum as a CharSequence.
 */
package com.app.nobrokerhood.viewmodels

import com.app.nobrokerhood.models.HomeGridItem

private object HomeGridApiEnumMapper : (HomeGridItem) -> CharSequence {
    override fun invoke(item: HomeGridItem): CharSequence = item.apiEnum
}
