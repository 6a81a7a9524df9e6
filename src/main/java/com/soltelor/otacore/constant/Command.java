/*
 * Integer command codes named for firmware-upgrade, breakpoint and audio steps, plus one static
 * set of codes treated as valid, which callers reach only through its getter.
 */
package com.soltelor.otacore.constant;

import java.util.HashSet;
import java.util.Set;

public class Command {
    public static final int CMD_DATA = 0x1;
    public static final int CMD_INQUARE_UPGRADE_INFO = 0x10; //通知设备升级信息
    public static final int CMD_INQUARE_UPGRADE_FILE_INFO = 0x11;//询问升级的固件信息
    public static final int CMD_UPGRADE_FILE_BLOCK = 0x12;
    public static final int CMD_UPGRADE_FILE_END = 0x13;
    public static final int CMD_UPGRADE_REBOOT = 0x14;
    public static final int CMD_INQUARE_UPGRADE_STATUE = 0x17;
    public static final int CMD_INQUARE_BREAKPOIT_INFO = 0x18;//获取断点的信息
    public static final int CMD_SET_BREAKPOIT_INFO = 0x19;//设置断点的信息
    public static final int CMD_INQUARE_AUDIO_INFO = 0x20; //询问音频信息，音频芯片需要回复音频信息
    public static final int CMD_START_RECEIVE_AUDIO = 0x21;  //开始收录音频信息
    public static final int CMD_STOP_RECEIVE_AUDIO = 0x22; //停止收录音频信息
    public static final int CMD_REQUEST_AUDIO_DATA = 0x25;

    /**
     * Shared by all callers: the getter hands back this same instance, so codes a caller adds stay
     * visible on later calls.
     */
    private static Set<Integer> mValidCommandList = new HashSet<>();

    public static Set<Integer> getValidCommandList() {
        if (mValidCommandList == null) {
            mValidCommandList = new HashSet<>();
        }
        // Added again on each call; the HashSet keeps a single copy, so calling repeatedly never
        // grows the set past what callers themselves add.
        mValidCommandList.add(CMD_DATA);
        return mValidCommandList;
    }

}
