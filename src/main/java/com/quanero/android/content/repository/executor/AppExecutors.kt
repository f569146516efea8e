package com.quanero.android.content.repository.executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Background work for the repositories, and a way back to the main thread.
 */
class AppExecutors(private val networkIO: Executor = Executors.newFixedThreadPool(3)) {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun networkIO(): Executor = networkIO

    fun mainThread(): Executor = Executor { mainHandler.post(it) }
}
