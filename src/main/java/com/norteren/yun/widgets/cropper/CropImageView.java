package com.norteren.yun.widgets.cropper;

/**
 * Crop options named by CropImage's builder.
 */
public final class CropImageView {

    public enum Guidelines {
        ON
    }

    private CropImageView() {
    }
}
