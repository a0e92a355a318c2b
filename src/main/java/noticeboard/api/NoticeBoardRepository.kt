/*
 * Wraps NoticeBoardApi for callers. It unwraps the data field from list and category responses,
 * and passes read and save responses through whole.
 */
package noticeboard.api

import com.app.nobrokerhood.models.Response
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.NoticeBoardList
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.NoticeType

class NoticeBoardRepository(
    private val noticeBoardApi: NoticeBoardApi
) {
    /**
     * The unread and saved flags are non-null here, so both filters are always sent, unlike the
     * nullable parameters. Network or HTTP failures from the API call reach the caller.
     */
    suspend fun getAllNotices(
        societyId: String?,
        page: Int,
        size: String?,
        apartmentId: String?,
        search: String?,
        isUnreadNotices: Boolean,
        isSavedNotices: Boolean,
        noticeType: String?
    ): NoticeBoardList {
        return noticeBoardApi.getNotices(
            societyId,
            page,
            size,
            apartmentId,
            search,
            isUnreadNotices,
            isSavedNotices,
            noticeType
        ).data
    }

    suspend fun getNoticeCategories(): List<NoticeType> {
        return noticeBoardApi.getNoticeEnums().data
    }

    suspend fun markNoticeAsRead(noticeId: String?): Response {
        return noticeBoardApi.markNoticeAsRead(noticeId)
    }

    suspend fun saveNotice(noticeId: String?, isSave: Boolean): Response {
        return noticeBoardApi.saveNotice(noticeId, isSave)
    }
}
