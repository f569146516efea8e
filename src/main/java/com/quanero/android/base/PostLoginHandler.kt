package com.quanero.android.base

/**
 * A screen that may hold an action back until the user has logged in, and runs it then.
 */
interface PostLoginHandler {
    fun setPostLoginAction(action: PostLoginAction)

    interface PostLoginAction {
        fun execute()
    }
}
