package com.quanero.android.content.repository.model

/**
 * A loaded value with its status. An error keeps the HTTP code and, in info, the error body and
 * message.
 */
data class Resource<out T>(val status: Status, val data: T?, val code: Int? = null, val info: Pair<String?, String?>? = null) {

    enum class Status { SUCCESS, ERROR, LOADING }

    companion object ResourceFactory {
        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data)

        @JvmStatic
        @JvmOverloads
        fun <T> error(code: Int? = null, message: String? = null, data: T? = null): Resource<T> =
                Resource(Status.ERROR, data, code, Pair(null, message))

        @JvmStatic
        @JvmOverloads
        fun <T> loading(data: T? = null): Resource<T> = Resource(Status.LOADING, data)
    }
}
