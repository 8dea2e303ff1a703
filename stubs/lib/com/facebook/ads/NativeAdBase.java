// Stand-in for the Facebook Audience Network SDK's NativeAdBase: holds the media cache flags.
package com.facebook.ads;

public abstract class NativeAdBase {

    public enum MediaCacheFlag {
        ALL
    }
}
