package app.di.providers;

import com.app.nobrokerhood.trainingfeedback.BarcodeApi;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.NotificationSettingsApi;
import app.api.ForumApi;
import app.network.CountApi;
import app.nps.NpsApi;
import app.util.ApiUrls;
import app.util.DoorUtilities;
import auth.AuthApi;
import complaintapi.ComplaintApi;
import documentapi.DocumentApi;
import noticeboard.api.NoticeBoardApi;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import poll.PollApi;
import residentdirectory.ResidentDirectoryApi;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app-wide network bindings behind the providers in this package: one HTTP client that sends
 * the app's request headers, one Retrofit on the app server's base URL, and the API interfaces
 * made from that Retrofit.
 */
public final class ApiModule {
    public static final ApiModule instance = new ApiModule();

    private ApiModule() {
    }

    public AuthApi provideAuthApi() {
        return new AuthApi();
    }

    /**
     * Every request carries the same headers as the app's Volley requests, read again for each
     * request so a sign-in or society switch applies to the next call.
     */
    public OkHttpClient provideHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request.Builder request = chain.request().newBuilder();
                        Map<String, String> headers = DoorUtilities.getInstance().buildRequestHeaders();
                        if (headers != null) {
                            for (Map.Entry<String, String> header : headers.entrySet()) {
                                if (header.getKey() != null && header.getValue() != null) {
                                    request.header(header.getKey(), header.getValue());
                                }
                            }
                        }
                        return chain.proceed(request.build());
                    }
                })
                .build();
    }

    /**
     * The base URL is the configured app server (preference prefAppServerUrl) at the time the
     * graph first asks for Retrofit.
     */
    public Retrofit provideRetrofit(OkHttpClient httpClient) {
        return new Retrofit.Builder()
                .baseUrl(ApiUrls.resolveBaseUrl())
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public BarcodeApi provideBarcodeApi(Retrofit securedRetrofit) {
        return securedRetrofit.create(BarcodeApi.class);
    }

    public NpsApi provideBillingApi(Retrofit securedRetrofit) {
        return securedRetrofit.create(NpsApi.class);
    }

    public ComplaintApi provideComplaintApi(Retrofit securedRetrofit) {
        return securedRetrofit.create(ComplaintApi.class);
    }

    public NoticeBoardApi provideNoticeApi(Retrofit securedRetrofit) {
        return securedRetrofit.create(NoticeBoardApi.class);
    }

    public ResidentDirectoryApi provideParkingApi(Retrofit securedRetrofit) {
        return securedRetrofit.create(ResidentDirectoryApi.class);
    }

    public PollApi providePollApi(Retrofit securedRetrofit) {
        return securedRetrofit.create(PollApi.class);
    }

    public ForumApi provideServiceApi(Retrofit securedRetrofit) {
        return securedRetrofit.create(ForumApi.class);
    }

    public CountApi provideSocietyApi(Retrofit securedRetrofit) {
        return securedRetrofit.create(CountApi.class);
    }

    public NotificationSettingsApi provideVisitorApi(Retrofit securedRetrofit) {
        return securedRetrofit.create(NotificationSettingsApi.class);
    }

    public DocumentApi provideWalletApi(Retrofit securedRetrofit) {
        return securedRetrofit.create(DocumentApi.class);
    }
}
