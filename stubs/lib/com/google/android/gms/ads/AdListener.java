// Stand-in for Google Mobile Ads' AdListener: no ad is ever loaded here, so no callback is made.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
