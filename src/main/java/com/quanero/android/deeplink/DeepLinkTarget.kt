/*
 * Each deep-link destination owns one shared Bundle that callers fill with arguments and clear.
 */
package com.quanero.android.deeplink

import android.os.Bundle

enum class DeepLinkTarget(val value: Bundle) {
    PLAYER(Bundle()),
    SERIES(Bundle()),
    SIGNUP(Bundle()),
    THEME(Bundle()),
    RESETPASS(Bundle()),
    SPORT(Bundle()),
    UNRESOLVED(Bundle())
}
