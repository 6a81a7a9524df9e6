// Stand-in for CameraKit 0.13 (com.wonderkiln.camerakit, not served by any registry):
// the facing and flash modes.
package com.wonderkiln.camerakit;

public class CameraKit {
    public static class Constants {
        public static final int FACING_BACK = 0;
        public static final int FACING_FRONT = 1;

        public static final int FLASH_OFF = 0;
        public static final int FLASH_ON = 1;
        public static final int FLASH_AUTO = 2;
    }
}
