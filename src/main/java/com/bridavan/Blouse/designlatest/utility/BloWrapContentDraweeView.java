/*
 * Makes a Fresco drawee view size itself to the image it loads. Each URI set builds a new
 * controller whose listener sets the view's aspect ratio to the image's width over height, on both
 * the intermediate and the final image. With the width fixed by layout, the height then follows
 * the image.
 */
package com.bridavan.Blouse.designlatest.utility;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A SimpleDraweeView that takes the aspect ratio of the image it loads, so with a fixed width its
 * height wraps the image.
 */
public class BloWrapContentDraweeView extends SimpleDraweeView {

    public BloWrapContentDraweeView(Context context) {
        super(context);
    }

    public BloWrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BloWrapContentDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * setImageURI(Uri) and setImageURI(String) both end here.
     */
    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Passing the current controller as the old one lets the builder reuse it rather than
        // start fresh for every URI.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        // Sizing on an intermediate image lets the view take its shape before the
                        // final image arrives.
                        updateAspectRatio(imageInfo);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        updateAspectRatio(imageInfo);
                    }
                })
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build();
        setController(controller);
    }

    private void updateAspectRatio(ImageInfo imageInfo) {
        // A zero height would divide by zero, so such infos are skipped. For example, an 800x1200
        // image gives 0.667, so a 300 px wide view becomes 450 px tall.
        if (imageInfo != null && imageInfo.getHeight() > 0) {
            setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }
    }
}
