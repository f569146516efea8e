package com.quanero.android.core.data.repository.content;

import io.reactivex.Single;

/**
 * Loads the analytics data that belongs to a video.
 */
public interface ContentRepository {
    /**
     * The call runs when the Single is subscribed to.
     */
    <T> Single<T> loadContent(String videoId, Class<T> type, boolean useCache);

    <T> void loadContentById(long videoId, ContentCallback<T> callback);

    interface ContentCallback<T> {
        void onSuccess(T result);

        void onError(Throwable error);
    }
}
