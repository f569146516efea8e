package com.quanero.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The app under Robolectric, which uses this class in place of the manifest's one. On a device
 * Firebase starts from the provider that the library manifests add; Robolectric creates no
 * providers, so the host starts Firebase here, before the app's own start. A device also grants
 * the manifest's normal permissions at install; Robolectric grants none unless told. A device has
 * decoders; here one pass-through decoder stands in for the server's media type (H.264 video).
 */
public class TestAQuaneRoApplication extends AQuaneRoApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        FirebaseApp.initializeApp(this);
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
        MediaCodecInfo.CodecProfileLevel baseline = new MediaCodecInfo.CodecProfileLevel();
        baseline.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        baseline.level = MediaCodecInfo.CodecProfileLevel.AVCLevel52;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.decoder.avc")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {baseline})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        ShadowMediaCodec.addDecoder("host.decoder.avc", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        try {
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
