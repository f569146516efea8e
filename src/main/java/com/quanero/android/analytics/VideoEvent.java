/*
 * Holds the string fields that SegmentTracker turns into a video-play bundle. A nested Builder
 * collects the fields through chainable setters. The constructor copies every builder field once,
 * so later changes to the builder do not affect an event that is already built. The event exposes
 * getters only.
 */
package com.quanero.android.analytics;

public class VideoEvent {
    private String format;
    private String season;
    private String episode;
    private String videoType;
    private String title;
    private String productionType;
    private String category;
    private String subcategory;
    private String tags;
    private String channel;

    /**
     * Builder fields are package-private and start as null, so any field not set before build()
     * stays null in the event.
     */
    public static class Builder {
        String format;
        String season;
        String episode;
        String videoType;
        String title;
        String productionType;
        String category;
        String subcategory;
        String tags;
        String channel;

        /**
         * Each setter stores its value unchanged, null included, and returns this so calls can be
         * chained.
         */
        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setEpisode(String episode) {
            this.episode= episode;
            return this;
        }

        public Builder setFormat(String format) {
            this.format = format;
            return this;
        }

        public Builder setProductionType(String productionType) {
            this.productionType = productionType;
            return this;
        }

        public Builder setSeason(String season) {
            this.season= season;
            return this;
        }

        public Builder setSubcategory(String subcategory) {
            this.subcategory = subcategory;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setVideoType(String videoType) {
            this.videoType = videoType;
            return this;
        }

        /**
         * Creates a new event on each call, so one builder can produce several events that share
         * its current values.
         */
        public VideoEvent build() {
            return new VideoEvent(this);
        }
    }

    /**
     * Public, so an event can also be built directly from a builder. The copy takes the builder's
     * references as they are at this moment.
     */
    public VideoEvent(Builder builder) {
        this.format = builder.format;
        this.season = builder.season;
        this.episode = builder.episode;
        this.videoType = builder.videoType;
        this.title = builder.title;
        this.productionType = builder.productionType;
        this.category = builder.category;
        this.subcategory = builder.subcategory;
        this.tags = builder.tags;
        this.channel = builder.channel;
    }

    public String getCategory() {
        return category;
    }

    public String getChannel() {
        return channel;
    }

    public String getEpisode() {
        return episode;
    }

    public String getFormat() {
        return format;
    }

    public String getProductionType() {
        return productionType;
    }

    public String getSeason() {
        return season;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoType() {
        return videoType;
    }
}
