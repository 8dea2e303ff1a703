/*
 * Extends ImageView with only the three standard constructors, each passing straight to super, so
 * it behaves exactly like ImageView.
 */
package com.bridavan.Blouse.designlatest.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of a category row.
 */
public class BloCustomImageView extends ImageView {

    public BloCustomImageView(Context context) {
        super(context);
    }

    /**
     * This AttributeSet constructor is the one used when the view is inflated from XML.
     */
    public BloCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BloCustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
