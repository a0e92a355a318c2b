/*
 * Groups sts, a nullable msg and a non-null list of BillType items.
 */
package com.app.nobrokerhood.models

data class BillTypeRes (
        val sts:Int,
        val msg:String?,
        val data:List<BillType>
)
