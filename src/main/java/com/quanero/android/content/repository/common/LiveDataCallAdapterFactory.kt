/*
 * Retrofit call adapter factory for service methods declared as LiveData<ApiResponse<T>>. It has
 * Retrofit convert the body as T and wraps each Call in a LiveData that enqueues it the first time
 * an observer becomes active, then posts one ApiResponse.
 */
package com.quanero.android.content.repository.common

import androidx.lifecycle.LiveData
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lets the content service return LiveData<ApiResponse<T>>: the call starts when the LiveData
 * first becomes active.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    /**
     * Returning null for any other return type lets Retrofit try its other adapters.
     */
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != LiveData::class.java) return null
        // Two levels are unwrapped: LiveData<ApiResponse<T>> gives ApiResponse<T>, which gives T.
        // Both must be parameterized for the casts to hold.
        val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
        val bodyType = getParameterUpperBound(0, responseType as ParameterizedType)
        return object : CallAdapter<Any, LiveData<ApiResponse<Any>>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): LiveData<ApiResponse<Any>> = object : LiveData<ApiResponse<Any>>() {
                private val started = AtomicBoolean(false)

                override fun onActive() {
                    // A Retrofit Call runs at most once, so later activations only redeliver the
                    // last posted value.
                    if (started.compareAndSet(false, true)) {
                        call.enqueue(object : Callback<Any> {
                            // postValue is used because the callbacks may arrive off the main
                            // thread. Non-2xx responses also arrive here, while onFailure yields
                            // code 0.
                            override fun onResponse(call: Call<Any>, response: Response<Any>) = postValue(ApiResponse(response))
                            override fun onFailure(call: Call<Any>, t: Throwable) = postValue(ApiResponse(t))
                        })
                    }
                }
            }
        }
    }
}
