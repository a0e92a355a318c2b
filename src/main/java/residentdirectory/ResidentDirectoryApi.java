package residentdirectory;

import com.app.nobrokerhood.models.ResidentResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Server call of the resident directory search (picking residents to add, for example as guests of
 * an amenity booking); the DI graph builds it on the app server's Retrofit.
 */
public interface ResidentDirectoryApi {

    /**
     * One page of the society's residents whose name or flat matches query. isFilterCall tells a
     * filtered list from a plain search.
     */
    @GET("api/v1/user/secured/listing/resident/search")
    Call<ResidentResponse> fetchResidentDirectory(@Query("societyId") String societyId,
                                                  @Query("page") String page,
                                                  @Query("pageSize") String pageSize,
                                                  @Query("query") String query,
                                                  @Query("isFilterCall") boolean isFilterCall);
}
