package com.app.nobrokerhood.models

/**
 * Whether the AB code the resident entered is the meter's (sts 1), else why not (msg).
 */
data class VerifyOldAbCodeResponse(val sts: Int, val msg: String?)
