/**
 * Stand-in for Android-Image-Cropper 2's CropImageView (not served here): only its option enums,
 * with the values the app uses. There is no crop view; CropImageActivity crops without one.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    /** Crop-window guidelines; this stand-in has no crop window, so they are not drawn. */
    public enum Guidelines { ON }

    /**
     * The library also has OVAL.
     */
    public enum CropShape { RECTANGLE }
}
