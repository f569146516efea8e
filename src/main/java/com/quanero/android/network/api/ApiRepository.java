/*
 * Builds one Retrofit instance over a cached OkHttp client and uses it for both the QuaneroApi
 * endpoints and the SessionStore's content service, so both share the cache and the callback
 * executor. Each callback method maps its arguments onto one QuaneroApi call and passes it to
 * enqueue, which turns a non-2xx code or an empty body into an IOException. loadContent instead
 * runs the custom dimensions call synchronously inside an RxJava Single. The constructor needs
 * QuaneRoApplication's instance to exist already, since configureCache reads its cache directory.
 */
package com.quanero.android.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quanero.android.QuaneRoApplication;
import com.quanero.android.auth.account.AccountSessionManager;
import com.quanero.android.common.data.rest.dto.ApiConfig;
import com.quanero.android.common.data.rest.dto.ContentBlock;
import com.quanero.android.common.data.rest.dto.ContentConfigResponse;
import com.quanero.android.common.data.rest.dto.StaticPagesResponse;
import com.quanero.android.common.models.ApiEnvironment;
import com.quanero.android.content.repository.common.LiveDataCallAdapterFactory;
import com.quanero.android.content.service.QuaneroContentService;
import com.quanero.android.content.session.SessionStore;
import com.quanero.android.core.data.content.source.ContentCache;
import com.quanero.android.core.data.content.source.ContentRepository;
import com.quanero.android.login.model.UserLoginResponse;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The content API of one environment, with an HTTP cache. Callbacks run on the main thread.
 */
public class ApiRepository implements ContentRepository, ContentCache {
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; OkHttp evicts cached responses once the cache directory
     * grows past this.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private final QuaneroApi api;
    private final SessionStore sessionStore;

    public ApiRepository(Context context, AccountSessionManager accountSessionManager, ApiEnvironment environment) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        configureCache(builder);
        // Passing mainHandler::post as the callback executor makes Retrofit deliver each enqueue
        // result by posting it to the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit requires a base URL ending in a slash, hence the appended "/". Scalars is added
        // before Gson because converters are tried in order and Gson would accept every type.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(environment.getQuaneroContentBaseUrl() + "/")
                .client(builder.build())
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build();
        api = retrofit.create(QuaneroApi.class);
        sessionStore = new SessionStore(retrofit.create(QuaneroContentService.class));
    }

    /**
     * Public and static so other OkHttp builders can use the same "http" folder under the
     * application's cache dir, with the same size limit.
     */
    public static void configureCache(OkHttpClient.Builder builder) {
        builder.cache(new Cache(new File(QuaneRoApplication.getInstance().getCacheDir(), "http"), CACHE_SIZE));
    }

    /**
     * Both getters return the same SessionStore instance.
     */
    @Override
    public SessionStore getSessionHolder() {
        return sessionStore;
    }

    @Override
    public SessionStore getSessionStore() {
        return sessionStore;
    }

    /**
     * A 2xx response with a body calls onSuccess; any other response becomes an IOException named
     * by its code, e.g. a 404 gives "HTTP 404" and a 204 with no body gives "HTTP 204". Network
     * and conversion failures reach onError unchanged. The ? super T bound lets a callback typed
     * for a supertype of the body receive it.
     */
    private static <T> void enqueue(Call<T> call, final com.quanero.android.core.data.remote.api.ContentRepository.ContentCallback<? super T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void getApiConfig(com.quanero.android.core.data.remote.api.ContentRepository.ContentCallback<ApiConfig> callback) {
        enqueue(api.getConfig(), callback);
    }

    @Override
    public void getContentConfig(String url, com.quanero.android.core.data.remote.api.ContentRepository.ContentCallback<ContentConfigResponse> callback) {
        enqueue(api.fetchUrl(url), callback);
    }

    @Override
    public void getChannels(String url, com.quanero.android.core.data.remote.api.ContentRepository.ContentCallback<ContentBlock> callback) {
        enqueue(api.fetchProgram(url), callback);
    }

    @Override
    public void getStaticPages(com.quanero.android.core.data.remote.api.ContentRepository.ContentCallback<StaticPagesResponse> callback) {
        enqueue(api.getStaticPages(), callback);
    }

    @Override
    public void restorePassword(String email, com.quanero.android.core.data.remote.api.ContentRepository.ContentCallback<Object> callback) {
        // The body carries one entry, email, in an immutable map.
        enqueue(api.restorePassword(Collections.singletonMap("email", email)), callback);
    }

    @Override
    public void login(String email, String password, com.quanero.android.core.data.remote.api.ContentRepository.ContentCallback<UserLoginResponse> callback) {
        Map<String, String> credentials = new HashMap<>();
        credentials.put("email", email);
        credentials.put("password", password);
        enqueue(api.login(credentials), callback);
    }

    @Override
    public void signup(String email, String password, com.quanero.android.core.data.remote.api.ContentRepository.ContentCallback<UserLoginResponse> callback) {
        Map<String, String> credentials = new HashMap<>();
        credentials.put("email", email);
        credentials.put("password", password);
        enqueue(api.signup(credentials), callback);
    }

    @Override
    public void resetPassword(String token, String password, com.quanero.android.core.data.remote.api.ContentRepository.ContentCallback<UserLoginResponse> callback) {
        Map<String, String> tokenAndPassword = new HashMap<>();
        tokenAndPassword.put("token", token);
        tokenAndPassword.put("password", password);
        enqueue(api.resetPassword(tokenAndPassword), callback);
    }

    /**
     * The call runs through execute on whichever thread subscribes, not through enqueue, so the
     * main-thread executor is not involved. A non-numeric videoId throws NumberFormatException
     * inside the callable and reaches the subscriber as an error; a non-2xx response leaves the
     * body null, which Single.fromCallable reports as a NullPointerException.
     */
    @Override
    public <T> Single<T> loadContent(String videoId, Class<T> type, boolean useCache) {
        return Single.fromCallable(() -> type.cast(api.getCustomDimensions(Long.parseLong(videoId)).execute().body()));
    }

    /**
     * Same success rule as enqueue, but for a callback type from another package. The body is
     * handed on with an unchecked cast, so T must be the custom dimension response type or the
     * caller fails when it uses the value.
     */
    @Override
    public <T> void loadContentById(long videoId, com.quanero.android.core.data.repository.content.ContentRepository.ContentCallback<T> callback) {
        api.getCustomDimensions(videoId).enqueue(new Callback<com.quanero.android.common.statistics.ga.CustomDimensionResponse>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call<com.quanero.android.common.statistics.ga.CustomDimensionResponse> call,
                                   Response<com.quanero.android.common.statistics.ga.CustomDimensionResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess((T) response.body());
                } else {
                    callback.onError(new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<com.quanero.android.common.statistics.ga.CustomDimensionResponse> call, Throwable error) {
                callback.onError(error);
            }
        });
    }
}
