package com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model

/**
 * One page of notices with the member's totals of unread and saved notices.
 */
data class NoticeBoardList(
    var noticeBoardList: List<Notice>? = null,
    var totalUnreadNoticesCount: Int? = null,
    var totalSavedCount: Int? = null
)
