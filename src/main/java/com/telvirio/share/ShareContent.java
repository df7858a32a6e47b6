/*
 * Wraps one of three share payloads: a link URL, a photo Uri or a video Uri. Each payload has its
 * own nested builder, and those builders' build methods are the only calls to the private
 * constructor.
 */
package com.telvirio.share;

import android.net.Uri;

public class ShareContent {
    private Share mShare;
    private ShareContent(Share share) {
        mShare = share;
    }

    /**
     * Casts the stored builder without a check, so the caller must ask for the class that built
     * it, such as PhotoBuilder.class; a mismatch throws ClassCastException where the result is
     * used.
     */
    public <T> T getShareContent(Class<T> clazz) {
        return (T) mShare;
    }

    private interface Share {

    }

    public static class LinkBuilder implements Share{
        public String mUrl;

        public LinkBuilder(String url) {
            mUrl = url;
        }

        public ShareContent build(){
            return new ShareContent(this);
        }

    }

    public static class PhotoBuilder implements Share{
        public Uri mUri;

        public PhotoBuilder(Uri uri) {
            mUri = uri;
        }

        public ShareContent build(){
            return new ShareContent(this);
        }
    }

    public static class VideoBuilder implements Share{
        public Uri mUri;

        public VideoBuilder(Uri uri) {
            mUri = uri;
        }

        public ShareContent build(){
            return new ShareContent(this);
        }
    }
}
