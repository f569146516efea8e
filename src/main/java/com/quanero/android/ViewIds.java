package com.quanero.android;

import no.quanero.android.R;

/**
 * View ids under the name some holders look them up by; the values are R's.
 */
public final class ViewIds {
    public static final int startpage_item_collection_header = R.id.startpage_item_collection_header;
    public static final int startpage_login_continue_watching_usp = R.id.startpage_login_continue_watching_usp;
    public static final int startpage_login_create_account_button = R.id.startpage_login_create_account_button;

    private ViewIds() {
    }
}
