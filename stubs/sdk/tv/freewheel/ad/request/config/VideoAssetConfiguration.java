/*
 * Stand-in for the FreeWheel ad SDK's VideoAssetConfiguration (the SDK is not served): the content
 * the ads are requested for.
 */
package tv.freewheel.ad.request.config;

import tv.freewheel.ad.interfaces.IConstants;

public class VideoAssetConfiguration {
    final String id;
    final IConstants.IdType idType;
    final double duration;
    final IConstants.VideoAssetDurationType durationType;
    final IConstants.VideoAssetAutoPlayType autoPlayType;

    public VideoAssetConfiguration(String id, IConstants.IdType idType, double duration,
                                   IConstants.VideoAssetDurationType durationType,
                                   IConstants.VideoAssetAutoPlayType autoPlayType) {
        this.id = id;
        this.idType = idType;
        this.duration = duration;
        this.durationType = durationType;
        this.autoPlayType = autoPlayType;
    }
}
