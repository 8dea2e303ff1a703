// Stand-in for the Facebook Audience Network SDK's AdIconView, which shows the ad's icon: a plain
// View that layouts can hold; no ad is ever filled, so it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {

    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
