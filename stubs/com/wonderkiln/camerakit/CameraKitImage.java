// Stand-in for CameraKit 0.13 (com.wonderkiln.camerakit, not served by any registry):
// a captured picture.
package com.wonderkiln.camerakit;

import android.graphics.Bitmap;

public class CameraKitImage {
    private final Bitmap mBitmap;

    CameraKitImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
