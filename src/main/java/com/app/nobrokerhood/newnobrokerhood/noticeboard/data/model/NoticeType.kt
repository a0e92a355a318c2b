package com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model

/**
 * Notice Type
 *
 */
data class NoticeType(
    var noticeType: String
)
