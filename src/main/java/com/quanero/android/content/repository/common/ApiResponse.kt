package com.quanero.android.content.repository.common

import retrofit2.Response

/**
 * The outcome of one service call: the body on success, else the HTTP code (0 when the request
 * failed) and the error message.
 */
class ApiResponse<T> private constructor(val code: Int, val body: T?, val errorBody: String?, val errorMessage: String?) {

    constructor(error: Throwable) : this(0, null, null, error.message ?: "unknown error")

    constructor(response: Response<T>) : this(response.code(), response.body(),
            if (response.isSuccessful) null else response.errorBody()?.string(),
            if (response.isSuccessful) null else response.message())

    val isSuccessful: Boolean
        get() = code in 200..299
}
