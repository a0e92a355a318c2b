package com.app.nobrokerhood.models

/**
 * Whether the latest AB codes the resident entered are accepted (sts 1), else why not (msg).
 */
data class VerifyLatestAbCodeResponse(val sts: Int, val msg: String?)
