/*
 * Declares the Retrofit endpoints for the notice board as suspend functions: listing notices with
 * filters, fetching the filter enums, marking a notice read and saving a notice.
 */
package noticeboard.api

import com.app.nobrokerhood.models.Response
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.NoticeFilterResponse
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.NoticeResponse
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface NoticeBoardApi {

    @POST("api/v1/notice-board/secured/mark/read")
    suspend fun markNoticeAsRead(@Query("noticeId") noticeId: String?): Response

    /**
     * The leading slash makes Retrofit resolve this path from the host root, while the other paths
     * append to the base URL's path.
     */
    @GET("/api/v1/notice-board/secured/save/notice")
    suspend fun saveNotice(@Query("noticeId") noticeId: String?, @Query("isSave") isSave: Boolean?): Response


    /**
     * Retrofit leaves out any query whose value is null, so null filters are not sent; page is an
     * Int and is always sent.
     */
    @GET("api/v1/notice-board/secured/v3/get")
    suspend fun getNotices(
        @Query("societyId") societyId: String?,
        @Query("page") page: Int,
        @Query("size") size: String?,
        @Query("apartmentId") apartmentId: String?,
        @Query("search") search: String?,
        @Query("isUnreadNotices") isUnreadNotices: Boolean?,
        @Query("isSavedNotices") isSavedNotices: Boolean?,
        @Query("noticeType") noticeType: String?
    ): NoticeResponse

    @GET("api/v1/notice-board/secured/v2/notice/enums")
    suspend fun getNoticeEnums(): NoticeFilterResponse
}
