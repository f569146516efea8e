/*
 * Turns favourite changes and program lookups into content-service requests. Each request is
 * wrapped in a fresh NetworkResource, so the caller gets a LiveData that starts at LOADING and
 * ends at SUCCESS or ERROR. The favourite URL is built from the app's "favourites" URL template,
 * the signed-in user's ID and the series ID, and the user's token goes in the Authorization
 * header. IdentityRepository_Factory supplies the constructor's three dependencies.
 */
package com.quanero.android.content.repository

import androidx.lifecycle.LiveData
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ProgramListResponse
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.content.repository.common.ApiResponse
import com.quanero.android.content.repository.executor.AppExecutors
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.content.session.SessionStore
import com.quanero.android.core.user.UserService

/**
 * The user's own data on the server: adding and removing favourites, and loading a program in
 * full from its own link.
 */
class IdentityRepository(private val appExecutors: AppExecutors,
                         private val sessionStore: SessionStore,
                         private val userService: UserService) {

    fun addFavorite(seriesId: String): LiveData<Resource<Boolean>> = changeFavorite(seriesId, true)

    fun removeFavorite(seriesId: String): LiveData<Resource<Boolean>> = changeFavorite(seriesId, false)

    /**
     * The result is whether the series is a favourite after the change.
     */
    private fun changeFavorite(seriesId: String, add: Boolean): LiveData<Resource<Boolean>> {
        // asLiveData must run on the main thread. The request itself goes out only once the
        // returned LiveData is observed.
        return object : NetworkResource<Boolean, ProgramListResponse>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<ProgramListResponse>> {
                // Example: a template ending in "/users/{userId}/favourites", user "u1" and series
                // "s9" give ".../users/u1/favourites/s9".
                val url = (AQuaneRoApplication.getApplication().contentApiUrls["favourites"] ?: "")
                        .replace("{userId}", userService.user?.userId ?: "") + "/" + seriesId
                val auth = "MTG-AT " + userService.authToken
                // Adding sends PUT and removing sends DELETE, to the same URL with the same
                // header.
                return if (add) sessionStore.contentService.addFavourite(url, auth) else sessionStore.contentService.removeFavourite(url, auth)
            }

            override fun processResponse(response: ApiResponse<ProgramListResponse>): Boolean {
                // The server answers with the favourites list. A list holding s9 gives true after
                // adding, and a list without it gives false after removing; a missing body or
                // container also gives false.
                return response.body?.container?.items?.any { it.id == seriesId } == true
            }
        }.asLiveData()
    }

    fun resolve(program: ProgramObject): LiveData<Resource<ProgramObject>> {
        return object : NetworkResource<ProgramObject, ProgramObject>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<ProgramObject>> =
                    sessionStore.contentService.fetchProgram(program.links?.self?.href ?: "")

            /**
             * A successful call with no body throws here, and NetworkResource turns that into
             * ERROR with the response code.
             */
            override fun processResponse(response: ApiResponse<ProgramObject>): ProgramObject = response.body!!
        }.asLiveData()
    }
}
