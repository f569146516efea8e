/*
 * Supplies a fixed fragment tag string, reachable as a static method from Java.
 */
package com.quanero.android.main.loginonboarding

object LoginOnBoardingTags {
    @JvmStatic
    fun tag(): String = "LoginOnBoardingFragment"
}
