// Replacement for the ImagePageTransformer page transformer, which no registry serves: as a page
// scrolls, the view with the given id inside it is shifted back by half the page's offset, so it
// moves at half the page's speed (parallax).
package com.pager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ImagePageTransformer implements ViewPager.PageTransformer {

    private final int viewId;

    public ImagePageTransformer(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public void transformPage(View page, float position) {
        View view = page.findViewById(viewId);
        if (view != null) {
            view.setTranslationX(-position * page.getWidth() / 2);
        }
    }
}
