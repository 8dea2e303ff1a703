// Stand-in for the Facebook Audience Network SDK's MediaView, which shows the ad's picture or
// video: a plain View that layouts can hold; no ad is ever filled, so it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
