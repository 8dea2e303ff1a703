// Replacement for the TargetViewTransformer page transformer, which no registry serves: the same
// parallax as the ImagePageTransformer replacement, under this package's name.
package com.viewpager.transformer;

import com.pager.transformer.ImagePageTransformer;

public class TargetViewTransformer extends ImagePageTransformer {

    public TargetViewTransformer(int viewId) {
        super(viewId);
    }
}
