/*
 * Declares a Retrofit call that registers a CometChat user. appId and region are substituted into
 * the absolute host URL, the header map supplies the request headers, and the User is sent as the
 * body through the configured converter.
 */
package com.app.nobrokerhood.retrofit;

import com.cometchat.pro.models.User;

import java.util.Map;

import response.RegisterUserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {

    @POST("https://{appId}.api-{region}.cometchat.io/v3/users")
    Call<RegisterUserResponse> registerCometChatUser(
            @HeaderMap Map<String, String> headers,
            @Body User user,
            @Path("appId") String appId,
            @Path("region") String region
    );

}
