package com.app.nobrokerhood.models

/**
 * A pair of AB codes of a meter: the grid code (record_name) and the DG code (record_name1).
 */
data class LatestAbCodeDetails(
    val record_name: String?,
    val record_name1: String?
)
