/*
 * Orders BbpsService items by ascending rank, with null ranks first; a null or non-BbpsService
 * item throws.
 */
package com.app.nobrokerhood.maintenance.ui

import com.app.nobrokerhood.models.BbpsService
import java.util.Comparator

class RankComparator : Comparator<Any> {
    override fun compare(lhs: Any, rhs: Any): Int {
        return compareValues(
            (lhs as BbpsService?)!!.rank,
            (rhs as BbpsService?)!!.rank
        )
    }
}
