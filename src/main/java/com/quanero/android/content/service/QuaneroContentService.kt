/*
 * Retrofit interface for the content API in which every method takes an absolute URL through @Url,
 * so the caller decides where each request goes. Every method except saveStreamProgress returns
 * LiveData<ApiResponse<T>>; this needs LiveDataCallAdapterFactory, and the request is sent only
 * when the LiveData is observed. The user-specific calls also take the Authorization header value.
 */
package com.quanero.android.content.service

import androidx.lifecycle.LiveData
import com.google.gson.JsonObject
import com.quanero.android.common.data.rest.dto.ContentAdInfo
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.PageResponse
import com.quanero.android.common.data.rest.dto.ProgramListResponse
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.data.rest.dto.SearchResponse
import com.quanero.android.common.data.rest.dto.ServerTimeResponse
import com.quanero.android.common.data.rest.dto.StreamProgressResponse
import com.quanero.android.common.statistics.clientstream.ClientStreamBody
import com.quanero.android.common.statistics.clientstream.ClientStreamResponse
import com.quanero.android.content.repository.common.ApiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

/**
 * The content API, with the full URL of each call taken from the content config. auth is
 * "MTG-AT " and the user's access token.
 */
interface QuaneroContentService {
    @GET
    fun fetchJson(@Url url: String): LiveData<ApiResponse<JsonObject>>

    @GET
    fun fetchPage(@Url url: String): LiveData<ApiResponse<PageResponse>>

    @GET
    fun fetchAdInfo(@Url url: String): LiveData<ApiResponse<ContentAdInfo>>

    @GET
    fun fetchServerTime(@Url url: String): LiveData<ApiResponse<ServerTimeResponse>>

    /**
     * Authorized variant; fetchBlock below fetches the same ContentBlock type without a header.
     */
    @GET
    fun fetchContent(@Url url: String, @Header("Authorization") auth: String): LiveData<ApiResponse<ContentBlock>>

    @GET
    fun fetchFavourites(@Url url: String, @Header("Authorization") auth: String): LiveData<ApiResponse<ProgramListResponse>>

    /**
     * PUT adds and DELETE removes the series named at the end of the URL. Both answer with the
     * favourites list, which IdentityRepository scans for the series ID.
     */
    @PUT
    fun addFavourite(@Url url: String, @Header("Authorization") auth: String): LiveData<ApiResponse<ProgramListResponse>>

    @DELETE
    fun removeFavourite(@Url url: String, @Header("Authorization") auth: String): LiveData<ApiResponse<ProgramListResponse>>

    @GET
    fun fetchStreamProgress(@Url url: String, @Header("Authorization") auth: String): LiveData<ApiResponse<StreamProgressResponse>>

    /**
     * Returns a plain Call, so nothing is sent until the caller executes or enqueues it. Failures
     * reach the caller through Retrofit's own callbacks, not as an ApiResponse.
     */
    @PUT
    fun saveStreamProgress(@Url url: String, @Header("Authorization") auth: String, @Body progress: JsonObject): Call<JsonObject>

    @GET
    fun fetchSearch(@Url url: String): LiveData<ApiResponse<SearchResponse>>

    /**
     * IdentityRepository.resolve passes the program's self link here.
     */
    @GET
    fun fetchProgram(@Url url: String): LiveData<ApiResponse<ProgramObject>>

    /**
     * Posts the body as serialized by the Retrofit converter, without an Authorization header.
     */
    @POST
    fun postClientStream(@Url url: String, @Body body: ClientStreamBody): LiveData<ApiResponse<ClientStreamResponse>>

    @GET
    fun fetchBlock(@Url url: String): LiveData<ApiResponse<ContentBlock>>
}
