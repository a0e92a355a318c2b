package com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model

import com.app.nobrokerhood.models.Response

/**
 * The answer of the notice categories: the kinds of notice in data.
 */
class NoticeFilterResponse(val data: List<NoticeType>) : Response()
