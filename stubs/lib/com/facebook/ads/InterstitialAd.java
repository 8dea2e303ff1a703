// Stand-in for the Facebook Audience Network SDK's InterstitialAd: no ad server can be reached
// here, so every load reports an error and there is never an ad to show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    // Like the SDK, the listener hears the outcome later on the main thread.
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, new AdError());
                }
            }
        });
    }

    public void show() {
    }

    // A destroyed ad tells its listener nothing more.
    public void destroy() {
        listener = null;
    }
}
