package com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model

import com.app.nobrokerhood.models.Response

/**
 * The answer of the notice list: a page of notices in data.
 */
class NoticeResponse(val data: NoticeBoardList) : Response()
