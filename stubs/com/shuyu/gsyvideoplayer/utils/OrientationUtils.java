// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry):
// follows the screen orientation for a player; this stand-in registers no sensor listener.
package com.shuyu.gsyvideoplayer.utils;

public class OrientationUtils {
    public void releaseListener() {
    }
}
