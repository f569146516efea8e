/*
 * Every method returns at once and reports later through the ContentCallback it is given. The
 * callback has one method for a result and one for a failure. The methods that take a url fetch
 * from the address the caller passes in.
 */
package com.quanero.android.core.data.remote.api;

import com.quanero.android.common.data.rest.dto.ApiConfig;
import com.quanero.android.common.data.rest.dto.ContentBlock;
import com.quanero.android.common.data.rest.dto.ContentConfigResponse;
import com.quanero.android.common.data.rest.dto.StaticPagesResponse;
import com.quanero.android.login.model.UserLoginResponse;

/**
 * The calls that startup and the account screens make, answered on the main thread.
 */
public interface ContentRepository {
    void getApiConfig(ContentCallback<ApiConfig> callback);

    void getContentConfig(String url, ContentCallback<ContentConfigResponse> callback);

    void getChannels(String url, ContentCallback<ContentBlock> callback);

    void getStaticPages(ContentCallback<StaticPagesResponse> callback);

    /**
     * The result type here is Object, so callers can only tell success from failure.
     */
    void restorePassword(String email, ContentCallback<Object> callback);

    void login(String email, String password, ContentCallback<UserLoginResponse> callback);

    void signup(String email, String password, ContentCallback<UserLoginResponse> callback);

    void resetPassword(String token, String password, ContentCallback<UserLoginResponse> callback);

    /**
     * This callback is a separate type from the callback of the same name in the repository
     * package. The two are not interchangeable, even though their methods match.
     */
    interface ContentCallback<T> {
        void onSuccess(T result);

        void onError(Throwable error);
    }
}
