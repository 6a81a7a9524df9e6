/*
 * Two play sources, Local and Net, each with a fixed int value and an extra that can be changed
 * through setExtra.
 */
package com.melnetor.radioplayer.baselibrary.entity;

public enum PlayType {
    //电台
    Local(0),
    //点播
    Net(1);

    //额外的标识
    public final static int EXTRA_CLOUD = 0x0000000a;
    public int value = -1;
    public int extra = -1;

    PlayType(int value) {
        this.value = value;
    }

    /**
     * Enum constants are single shared instances, so this extra is seen by every holder of the
     * constant.
     */
    public void setExtra(int extra) {
        this.extra = extra;
    }


}
