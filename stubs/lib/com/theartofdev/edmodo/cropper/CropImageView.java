// Replacement for the Android Image Cropper library's CropImageView (no registry serves it): the
// app only names its Guidelines option, so that is all it holds.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}
