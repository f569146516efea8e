/*
 * load builds the request URL from the Freewheel ids and sends it asynchronously with OkHttp. It
 * then reads the VAST body with a pull parser into an image URL and a click URL. A failure at any
 * step is reported through onLoadFailed: building the URI, building the request, the network, a
 * non-2xx status, or parsing. Failures that happen before enqueue are reported right away on the
 * caller's thread. Network outcomes are posted to the main looper.
 */
package com.quanero.android.core.logging;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.videoplayer.ad.models.Freewheel;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the FreeWheel ad server for the pause ad of a program: a VAST answer whose first non-linear
 * creative gives the image and its click-through. Results are delivered on the main thread.
 */
public class PauseAdLoader {
    private static final String TAG = PauseAdLoader.class.getSimpleName();

    /**
     * Each PauseAdLoader creates and uses its own OkHttpClient.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * This handler moves results from OkHttp's background thread onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void load(ProgramObject program, Freewheel freewheel, Callback callback) {
        Uri uri;
        try {
            // appendQueryParameter encodes each id. A null freewheel or server URL throws a
            // NullPointerException, which the catch reports through onLoadFailed.
            uri = Uri.parse(freewheel.getServerUrl()).buildUpon()
                    .appendEncodedPath("ad/g/1")
                    .appendQueryParameter("nw", freewheel.getNetworkId())
                    .appendQueryParameter("prof", freewheel.getProfileId())
                    .appendQueryParameter("csid", freewheel.getSiteSectionId())
                    .appendQueryParameter("caid", freewheel.getAssetId())
                    .appendQueryParameter("resp", "vast4")
                    .appendQueryParameter("slid", "pause")
                    .appendQueryParameter("tpcl", "PAUSE_MIDROLL")
                    .build();
        } catch (RuntimeException e) {
            callback.onLoadFailed(e);
            return;
        }
        // program is used only for this log line and may be null.
        Logger.d(TAG, "load pause ad for %s: %s", program != null ? program.getId() : null, uri);

        Request request;
        try {
            // OkHttp's url() throws IllegalArgumentException for a URL without an http or https
            // scheme, for example a server URL that lacks one.
            request = new Request.Builder().url(uri.toString()).build();
        } catch (IllegalArgumentException e) {
            callback.onLoadFailed(e);
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onLoadFailed(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status or a missing body is turned into an IOException, so it
                    // takes the same failure path as a parse error.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("pause ad request failed: " + response.code());
                    }
                    // Reading the body and parsing it both happen on OkHttp's thread, not the main
                    // thread.
                    String[] ad = parse(response.body().string());
                    // Either value may be null if its tag was absent, so onFinishedLoading can
                    // receive nulls.
                    mainHandler.post(() -> callback.onFinishedLoading(ad[0], ad[1]));
                } catch (Exception e) {
                    mainHandler.post(() -> callback.onLoadFailed(e));
                } finally {
                    // Closing in finally releases the response whether parsing succeeded or
                    // failed.
                    response.close();
                }
            }
        });
    }

    /**
     * The first StaticResource and NonLinearClickThrough of the answer, either null when absent.
     */
    private static String[] parse(String vast) throws Exception {
        String[] ad = new String[2];
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(vast));
        // The loop walks every event to the end of the document. The null guards keep the first
        // match, so with two StaticResource elements the first URL is kept.
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            if (ad[0] == null && "StaticResource".equals(parser.getName())) {
                // nextText reads the element's text and moves to its end tag. trim removes the
                // whitespace that often surrounds the URL.
                ad[0] = parser.nextText().trim();
            } else if (ad[1] == null && "NonLinearClickThrough".equals(parser.getName())) {
                ad[1] = parser.nextText().trim();
            }
        }
        return ad;
    }

    /**
     * Both methods are called on the main thread when the call was enqueued. onLoadFailed runs on
     * the caller's thread if the URI or the request could not be built.
     */
    public interface Callback {
        void onFinishedLoading(String imageUrl, String clickUrl);

        void onLoadFailed(Throwable cause);
    }
}
