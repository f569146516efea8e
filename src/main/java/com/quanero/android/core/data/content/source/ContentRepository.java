package com.quanero.android.core.data.content.source;

import com.quanero.android.content.session.SessionHolder;
import com.quanero.android.content.session.SessionStore;

/**
 * The app's connection to the content API: its calls, and the sessions that the repositories
 * use.
 */
public interface ContentRepository extends com.quanero.android.core.data.remote.api.ContentRepository,
        com.quanero.android.core.data.repository.content.ContentRepository {
    SessionHolder getSessionHolder();

    SessionStore getSessionStore();
}
