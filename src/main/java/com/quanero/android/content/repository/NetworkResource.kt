package com.quanero.android.content.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.quanero.android.content.repository.common.ApiResponse
import com.quanero.android.content.repository.executor.AppExecutors
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.core.logging.Logger

/**
 * Loads one resource from the network: LOADING first, then SUCCESS with the processed body, or
 * ERROR with the HTTP code, error body and message. processResponse runs off the main thread; an exception
 * there gives ERROR.
 */
abstract class NetworkResource<ResultType, RequestType>(private val appExecutors: AppExecutors) {

    private val result = MediatorLiveData<Resource<ResultType>>()

    private fun load() {
        result.value = Resource.loading()
        val call = createCall()
        result.addSource(call) { response ->
            result.removeSource(call)
            if (response.isSuccessful) {
                appExecutors.networkIO().execute {
                    val processed = try {
                        Resource.success(processResponse(response))
                    } catch (e: Exception) {
                        Logger.logError("NetworkResource", e)
                        Resource.error(response.code, e.message)
                    }
                    appExecutors.mainThread().execute { result.value = processed }
                }
            } else {
                result.value = Resource.error(response.code, response.errorMessage, null).copy(info = Pair(response.errorBody, response.errorMessage))
            }
        }
    }

    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>

    protected abstract fun processResponse(response: ApiResponse<RequestType>): ResultType

    /**
     * Starts the call on the first use; call it on the main thread.
     */
    fun asLiveData(): LiveData<Resource<ResultType>> {
        if (result.value == null) load()
        return result
    }
}
