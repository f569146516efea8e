/*
 * Retrofit interface for the app's REST calls. It covers configuration, custom dimensions and
 * static pages; fetches by absolute or relative URL for content config, HTML and program blocks;
 * and auth endpoints that post string maps as the body. Each method returns an unexecuted Call, so
 * the caller chooses synchronous or asynchronous execution. Paths starting with "/" resolve
 * against the host of the Retrofit base URL.
 */
package com.quanero.android.network.api;

import com.quanero.android.common.data.rest.dto.ApiConfig;
import com.quanero.android.common.data.rest.dto.ContentBlock;
import com.quanero.android.common.data.rest.dto.ContentConfigResponse;
import com.quanero.android.common.data.rest.dto.StaticPagesResponse;
import com.quanero.android.common.statistics.ga.CustomDimensionResponse;
import com.quanero.android.login.model.UserLoginResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface QuaneroApi {

    @GET("/v3/config/8000?premium=open")
    Call<ApiConfig> getConfig();

    /**
     * Adds the id as the "video" query parameter next to the fixed style parameter.
     */
    @GET("/v3/customdimensions?style=quanero")
    Call<CustomDimensionResponse> getCustomDimensions(@Query("video") long videoId);

    /**
     * The no-cache header is sent on this request. The URL comes entirely from the caller.
     */
    @Headers({"Cache-Control: no-cache"})
    @GET
    Call<ContentConfigResponse> fetchUrl(@Url String url);

    @GET("/v3/staticpages/?channel=8000&hidden=1")
    Call<StaticPagesResponse> getStaticPages();

    /**
     * Returning String needs a converter that can produce plain strings. The custom
     * Ignore-interceptor header is sent along with the HTML Accept and Content-Type headers.
     */
    @GET
    @Headers({
            "Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8",
            "Content-Type: text/html",
            "Ignore-interceptor: true"})
    Call<String> fetchHtml(@Url String url);

    @GET
    Call<ContentBlock> fetchProgram(@Url String url);

    /**
     * The map is serialized as the request body by the configured converter.
     */
    @POST("/auth/restore-password")
    Call<Object> restorePassword(@Body Map<String, String> email);

    @POST("/auth/login")
    Call<UserLoginResponse> login(@Body Map<String, String> credentials);

    @POST("/auth/signup")
    Call<UserLoginResponse> signup(@Body Map<String, String> credentials);

    @POST("/auth/reset-password")
    Call<UserLoginResponse> resetPassword(@Body Map<String, String> tokenAndPassword);
}
