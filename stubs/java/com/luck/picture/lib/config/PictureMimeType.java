// Stand-in for PictureSelector's PictureMimeType (not served by the registry).
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
