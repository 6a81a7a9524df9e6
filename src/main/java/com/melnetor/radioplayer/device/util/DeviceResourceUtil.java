package com.melnetor.radioplayer.device.util;

import android.app.Activity;

import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.animation.FrameAnimation;
import com.melnetor.radioplayer.device.R;

/**
 * Static lookup tables of resource ids. Except for the two 12-entry channel tables, every table
 * here is indexed by the same device type number. For a given device, entry i in each table must
 * describe that same device. When a device type is added, append it at the same index in every
 * device table, because inserting in the middle would shift the image for every later type.
 * Several entries reuse another device's image, so one resource id can appear at many indexes.
 */
public class DeviceResourceUtil {
    /**切换频道表盘Selector array*/
    public static final int[] ROULETTE_EDITOR_RES_ID = new int[]{
            R.drawable.selector_change_channel_1,
            R.drawable.selector_change_channel_2,
            R.drawable.selector_change_channel_3,
            R.drawable.selector_change_channel_4,
            R.drawable.selector_change_channel_5,
            R.drawable.selector_change_channel_6,
            R.drawable.selector_change_channel_7,
            R.drawable.selector_change_channel_8,
            R.drawable.selector_change_channel_9,
            R.drawable.selector_change_channel_10,
            R.drawable.selector_change_channel_11,
            R.drawable.selector_change_channel_12,
    };

    /**在线设备选择页设备图片资源array*/
    public static final int[] scanDevice = {
            R.mipmap.device_scan_item_b612,//0 B612
            R.mipmap.device_scan_item_p6,//1 PL1-CJ
            R.mipmap.device_scan_item_sst,//2 收音团子
            R.mipmap.device_scan_item_wb,//3 闹钟
            R.mipmap.device_scan_item_lxz1,//4 LV1 旅行者
            R.mipmap.device_scan_item_lxz1,//5 LV2 旅行者
            R.mipmap.device_scan_item_b612,//6 M1(B612creator-r2)
            R.mipmap.device_scan_item_xwz,//7 小芜正
            R.mipmap.device_scan_item_b2,//8 DAB
            R.mipmap.device_scan_item_xwz,//9 小芜正
            R.mipmap.device_scan_item_xwz,//10 小芜正
            R.mipmap.device_scan_item_xwz,//11 小芜正
            R.mipmap.device_scan_item_xwz,//12 小芜正
            R.mipmap.device_scan_item_mao1,//13 小猫猫
            R.mipmap.device_scan_item_xwz,//14 小芜正
            R.mipmap.device_scan_item_mao3,//15 小猫猫
            R.mipmap.device_scan_item_xwz,//16 小芜正
            R.mipmap.device_scan_item_xwz,//17 小芜正
            R.mipmap.device_scan_item_xwz,//18 小芜正
            R.mipmap.device_scan_item_radioo,//19 无界调频
            R.mipmap.device_scan_item_mao_key,//20 猫灵神
            R.mipmap.device_scan_item_solo,//21 Solo P3-FM
            R.mipmap.device_scan_item_xwz,//22 小芜正
            R.mipmap.device_scan_item_p5,//23 PL1-CJ
            R.mipmap.device_scan_item_yl,//24 原音
            R.mipmap.device_scan_item_pvx,//25 （蓝牙）手表老人机 出租车对讲机
            R.mipmap.device_scan_item_b2e,//26 小神童
            R.mipmap.device_scan_item_w3,//27 W3 糖猫
            R.mipmap.device_scan_item_b612,//28 M1AI
            R.mipmap.device_scan_item_pve,//29 PVE M1-H01
            R.mipmap.device_scan_item_xwz,//30 小芜正
            R.mipmap.device_scan_item_pvx,//31 PV5
            R.mipmap.device_scan_item_h_1, //32 H-1
            R.mipmap.device_scan_item_pvx,//33 PVX
            R.mipmap.device_scan_item_m_3, //34 M-3
            R.mipmap.device_scan_item_m_4, //35 M-4
            R.mipmap.device_scan_item_w3, //36 W1
            R.mipmap.device_scan_item_m_3,//37 M-2
            R.mipmap.device_scan_item_pve, //38 P1E
            R.mipmap.device_scan_item_b2e, //39 B5
            R.mipmap.device_scan_item_p9, //40 P9
            R.mipmap.device_scan_item_xwz, //41 Q1
            R.mipmap.device_scan_item_z1, //42 N1-BM
            R.mipmap.device_scan_item_xwz, //43 N-2AC
            R.mipmap.device_scan_item_xwz, //44 B5-MZ
            R.mipmap.device_scan_item_xwz, //45 Q2
    };
    /**首页设备header图片资源array*/
    public static final int[] deviceOnLine = {
            R.mipmap.device_header_item_b612,
            R.mipmap.device_header_item_pl,
            R.mipmap.device_header_item_sst,
            R.mipmap.device_header_item_wb,
            R.mipmap.device_header_item_lv2,
            R.mipmap.device_header_item_lv1,
            R.mipmap.device_home_create_vm_icon,//微型虚拟车机设备图片资源
            R.mipmap.device_header_item_net,
            R.mipmap.device_header_item_cnk,
            R.mipmap.device_header_item_xwz_otr_net, //小芜正 OTR-1-net,无压感，有震感
            R.mipmap.device_header_item_xwz_otr_xwz_mini_wtb_otr,//OTR 小芜正迷你探头 WTB OTR-5
            R.mipmap.device_header_item_mao2_wtb_xwz_miao1,//DDZM-1(L1)-BLE(猫&WTB)
            R.mipmap.device_header_item_xwz_net, //OTR 小芜正 net 版本 OTR-3 有压感，有震感
            R.mipmap.device_header_item_mao1,//DDZM(暂用图) ddzm miao1
            R.mipmap.device_header_item_mao2_wtb_xwz_miao1, //QR010(暂用图) qr010 maozdy2(侧面带网络)
            R.mipmap.device_header_item_mao3, //spy230(暂用图) spy230 maozdy3(侧面带网络)
            R.mipmap.device_header_item_xwz_otr_xwz_mini_wtb_otr, //小芜正迷你探头 OTR-4
            R.mipmap.device_header_item_mao2_wtb_xwz_miao1, //DDZM(暂用图) ddzm miao2(侧面带网络)
            R.mipmap.device_header_item_xwz_otr_xwz_mini_wtb_otr_offline, //OTR-2
            R.mipmap.device_header_item_radioo,//19 无界调频
            R.mipmap.device_header_item_mao_key,//20 猫灵神
            R.mipmap.device_header_item_solo,//21 Solo P3-FM
            R.mipmap.device_header_item_mao2_wtb_xwz_miao1, //不确定 lapinche1
            R.mipmap.device_header_item_sweet_doctor,//不确定 cnkzz1
            R.mipmap.device_header_item_yl,//24 原音
            R.mipmap.device_header_item_pvx,//25 （蓝牙）手表老人机 出租车对讲机
            R.mipmap.device_header_item_lucky,//26 小神童
            R.mipmap.device_header_item_w3,//27 W3 糖猫
            R.mipmap.device_header_item_p1e, //28 P1E
            R.mipmap.device_header_item_pvxe, //29 PVE  M1-H01 电话手表
            R.mipmap.device_header_item_2ac_luban, //30 N-2AC 擎天-雷霆鲁班
            R.mipmap.device_header_item_pvxl, //31 PVX-L  额温枪
            R.mipmap.device_header_item_h_1, //32 H-1
            R.mipmap.device_header_item_pvx_h, //33 PVX-H
            R.mipmap.device_header_item_mw_m_3, //34 M-3
            R.mipmap.device_header_item_mw_m_4, //35 M-4
            R.mipmap.device_header_item_w1, //36 W1
            R.mipmap.device_header_item_mw_m_2, //37 M-2
            R.mipmap.device_header_item_mw_p_3_dy, //38 P-3-DY
            R.mipmap.device_header_item_mw_b_5, //39 B-5
            R.mipmap.device_header_item_mw_p_9, //40 P-9
            R.mipmap.device_header_item_mw_q_1, //41 Q-1
            R.mipmap.device_header_item_mw_z_1, //42 Z-1
            R.mipmap.device_header_item_mw_2ac_blx, //43 N-2AC-BLX
            R.mipmap.device_header_item_mw_b5_mz, //44 B5-MZ
            R.mipmap.device_header_item_mw_2ac_knt //45 N-2AC-KNT
    };

    /**
     * Offline counterpart of deviceOnLine for the home header, read at the same device type index.
     * The two tables must keep the same length and order, or a device will show another model's
     * image when its state changes. Index 6, the virtual car unit, uses the same icon online and
     * offline.
     */
    public static final int[] deviceOffLine = {
            R.mipmap.device_header_item_b612_offline,
            R.mipmap.device_header_item_pl_offline,
            R.mipmap.device_header_item_sst_offline,
            R.mipmap.device_header_item_wb_offline,
            R.mipmap.device_header_item_lv2_offline,
            R.mipmap.device_header_item_lv1_offline,
            R.mipmap.device_home_create_vm_icon,//微型虚拟车机设备图片资源
            R.mipmap.device_header_item_net_offline,
            R.mipmap.device_header_item_cnk_offline,
            R.mipmap.device_header_item_xwz_otr_net_offline,//小芜正 OTR-1
            R.mipmap.device_header_item_xwz_otr_xwz_mini_wtb_otr_offline,//OTR 小芜正迷你探头 WTB OTR-5
            //未定义model
            R.mipmap.device_header_item_mao2_wtb_xwz_miao1_offline,//lapinche1 DDZM-1(L1)-BLE(猫&WTB)
            R.mipmap.device_header_item_xwz_net_offline, //小芜正 net版本 OTR-3
            R.mipmap.device_header_item_mao1_offline,//xiaomao maozdy1 ddzm miao1
            R.mipmap.device_header_item_mao2_wtb_xwz_miao1_offline,//maozdy2 qr010
            R.mipmap.device_header_item_mao3_offline,//maozdy3 spy230
            R.mipmap.device_header_item_xwz_otr_xwz_mini_wtb_otr_offline,//OTR 小芜正迷你探头 OTR-4
            R.mipmap.device_header_item_mao2_wtb_xwz_miao1_offline,//xiaomao maozdy2 ddzm miao2
            R.mipmap.device_header_item_xwz_otr_xwz_mini_wtb_otr_offline, //小芜正 net版本 OTR-2
            R.mipmap.device_header_item_radioo_offline, //无界调频
            R.mipmap.device_header_item_mao_key_offline,//猫灵神
            R.mipmap.device_header_item_solo_offline,//solo P3-fm
            R.mipmap.device_header_item_mao2_wtb_xwz_miao1_offline,//lapinche1
            R.mipmap.device_header_item_sweet_doctor_offline,//cnkzz1
            R.mipmap.device_header_item_yl_offline,//原音
            R.mipmap.device_header_item_pvx_offline,//（蓝牙）手表老人机 出租车对讲机
            R.mipmap.device_header_item_lucky_offline,//小神童
            R.mipmap.device_header_item_w3_offline, //糖猫
            R.mipmap.device_header_item_p1e_offline, //P1E
            R.mipmap.device_header_item_pvxe_offline, //PVE  M1-H01 电话手表
            R.mipmap.device_header_item_2ac_luban_offline, //N-2AC 擎天-雷霆鲁班
            R.mipmap.device_header_item_pvxl_offline, //PVX-L 额温枪
            R.mipmap.device_header_item_h_1_offline, //老人机 H-1
            R.mipmap.device_header_item_pvx_h_offline, //老人机 PVX-H
            R.mipmap.device_header_item_mw_m_3_offline, //老人机 M-3
            R.mipmap.device_header_item_mw_m_4_offline, //老人机 M-4
            R.mipmap.device_header_item_w1_offline, //老人机 W1
            R.mipmap.device_header_item_mw_m_2_offline, //老人机 M-2
            R.mipmap.device_header_item_mw_p_3_dy_offline,//老人机 P-3-DY
            R.mipmap.device_header_item_mw_b_5_offline,//老人机 B-5
            R.mipmap.device_header_item_mw_p_9_offline,//老人机 P-9
            R.mipmap.device_header_item_mw_q_1_offline,//宝宝机 Q-1
            R.mipmap.device_header_item_mw_z_1_offline,//宝宝机 Z-1
            R.mipmap.device_header_item_mw_2ac_blx_offline,//宝宝机 N-2AC-BLX
            R.mipmap.device_header_item_mw_b5_mz_offline,//B5-MZ
            R.mipmap.device_header_item_mw_2ac_knt_offline,//宝宝机 N-2AC-KNT
    };
    /**首页一级壳设备UI图片资源*/
    public static final int[] deviceHomeOnLine = {
            R.mipmap.device_home_b612_online, //0 B612
            R.mipmap.device_home_pl_online, //1 PL-CJ
            R.mipmap.device_home_sst_online, //2 SST
            R.mipmap.device_home_wb_online, //3 闹钟
            R.mipmap.device_home_lv2_online, //4 LV2
            R.mipmap.device_home_lv1_online, //5 LV1
            R.mipmap.device_home_vm_icon, //6 虚拟车机
            R.mipmap.icon_device_net_base, //7 NET 可直接替换硬件图片
            R.mipmap.icon_device_cnk_base, //8 CNK 可直接替换硬件图片
            R.mipmap.icon_device_xwz_base, //9 小芜正 可直接替换硬件图片
            R.mipmap.device_home_xwz_otr, //10  OTR 小芜正 OTR-1
            R.mipmap.device_home_xwz, //11 硬件升级待定
            R.mipmap.device_home_xwz_net, //12 OTR 小芜正 net版本 OTR-3 硬件升级待定
            R.mipmap.device_home_mao1, //13 maozdy1 ddzm miao1
            R.mipmap.device_home_xwz, //14 DOUWB 暂时用小芜正OTR-5硬件绑定后同xwz升级更新图
            R.mipmap.device_home_mao3, //15 maozdy3 spy230
            R.mipmap.device_home_xwz_otr, //16 OTR 小芜正迷你探头 OTR-4
            R.mipmap.device_home_xwz_otr, // 17 OTR 小芜正迷你探头 OTR-5
            R.mipmap.device_home_xwz_otr, //18  OTR 小芜正迷你探头
            R.mipmap.device_home_radioo,//19 无界调频
            R.mipmap.device_home_mao_key,//20 猫灵神
            R.mipmap.device_home_solo,//21 Solo P3-FM
            R.mipmap.device_home_xwz,//22 claw 硬件升级待定
            R.mipmap.device_home_sweet_doctor,//23 萌面甜蔻
            R.mipmap.device_home_yl,//24 原音
            R.mipmap.device_home_pvx,//25 （蓝牙）手表老人机 出租车对讲机
            R.mipmap.device_home_lucky,//26 小神童
            R.mipmap.device_watches_b3,//27 W3 糖猫
            R.mipmap.device_home_wm_p1e, //28 P1E
            R.mipmap.device_home_pve, //29 PVE  M1-H01 电话手表
            R.mipmap.device_home_2ac_luban, //30 N-2AC 擎天-雷霆鲁班
            R.mipmap.device_home_pvx_l, //31 PVX-L 额温枪
            R.mipmap.device_home_mw_h_1, //老人机 H-1 32
            R.mipmap.device_home_mw_pvx_h, //老人机 PVX-H 33
            R.mipmap.device_home_mw_m_3, //老人机 M-3 34
            R.mipmap.device_home_mw_m_4, //老人机 M-4 35
            R.mipmap.device_home_w1, //老人机 W1 36
            R.mipmap.device_home_mw_m_2, //老人机 M-2 37
            R.mipmap.device_home_wm_p3_dy, //老人机 P-3-DY 38
            R.mipmap.device_home_b5, //老人机 B-5 39
            R.mipmap.device_home_mw_p9, //老人机 P-9 40
            R.mipmap.device_home_mw_q1, //宝宝机 Q-1 41
            R.mipmap.device_home_mw_z1, //宝宝机 Z-1 42
            R.mipmap.device_home_mw_2ac_blx, //头盔设备 N-2AC-BLX 43
            R.mipmap.device_home_mw_b5_mz, //B5-MZ 44
            R.mipmap.device_home_mw_2ac_knt, //头盔设备 N-2AC-KNT 45
    };
    /**
     * Offline counterpart of deviceHomeOnLine, indexed by device type in the same way. Index 6
     * reuses the online virtual car icon. Index 27 takes its image from the header set, not the
     * home set. Keep the length equal to the online table so that no index can fall outside one
     * table but not the other.
     */
    public static final int[] deviceHomeOffLine = {
            R.mipmap.device_home_b612_offline,
            R.mipmap.device_home_pl_offline,
            R.mipmap.device_home_sst_offline,
            R.mipmap.device_home_wb_offline,
            R.mipmap.device_home_lv2_offline,
            R.mipmap.device_home_lv1_offline,
            R.mipmap.device_home_vm_icon, //虚拟车机
            R.mipmap.device_home_net_offline,
            R.mipmap.device_home_cnk_offline,
            R.mipmap.device_home_xwz_otr_net_offline,//小芜正 OTR-1
            R.mipmap.device_home_xwz_otr_xwz_mini_otb_otr_offline,//OTR 小芜正迷你探头 WTB OTR-5
            //未定义model
            R.mipmap.device_home_mao2_otb_xwz_miao1_offline,//lapinche1 DDZM-1(L1)-BLE(猫&WTB)
            R.mipmap.device_home_xwz_net_offline, //小芜正 net版本 OTR-3
            R.mipmap.device_home_mao1_offline,//xiaomao maozdy1 ddzm miao1
            R.mipmap.device_home_mao2_otb_xwz_miao1_offline,//maozdy2 qr010
            R.mipmap.device_home_mao3_offline,//maozdy3 spy230
            R.mipmap.device_home_xwz_otr_xwz_mini_otb_otr_offline,//OTR 小芜正迷你探头 OTR-4
            R.mipmap.device_home_mao2_otb_xwz_miao1_offline,//xiaomao maozdy2 ddzm miao2
            R.mipmap.device_home_xwz_otr_xwz_mini_otb_otr_offline, //小芜正 net版本 OTR-2
            R.mipmap.device_home_radioo_offline, //无界调频
            R.mipmap.device_home_mao_key_offline,//猫灵神
            R.mipmap.device_home_solo_offline,//solo P3-fm
            R.mipmap.device_home_mao2_otb_xwz_miao1_offline,//lapinche1
            R.mipmap.device_home_sweet_doctor_offline,//cnkzz1
            R.mipmap.device_home_yl_offline,//原音
            R.mipmap.device_home_pvx_offline,//（蓝牙）手表老人机 出租车对讲机
            R.mipmap.device_home_lucky_offline,//小神童
            R.mipmap.device_header_item_w3_offline,//糖猫
            R.mipmap.device_home_wm_p1e_offline, //P1E
            R.mipmap.device_home_pve_offline, //PVE  M1-H01 电话手表
            R.mipmap.device_home_2ac_luban_offline, //N-2AC 擎天-雷霆鲁班
            R.mipmap.device_home_pvx_l_offline, //PVX-L 额温枪
            R.mipmap.device_home_mw_h_1_offline, //老人机 H-1
            R.mipmap.device_home_mw_pvx_h_offline, //老人机 PVX-H
            R.mipmap.device_home_mw_m_3_offline, //老人机 M-3
            R.mipmap.device_home_mw_m_4_offline, //老人机 M-4
            R.mipmap.device_home_w1_offline, //老人机 W1
            R.mipmap.device_home_mw_m_2_offline, //老人机 M-2
            R.mipmap.device_home_wm_p3_dy_offline,//老人机 P-3-DY
            R.mipmap.device_home_b5_offline,//老人机 B-5
            R.mipmap.device_home_mw_p9_offline,//老人机 P-9
            R.mipmap.device_home_mw_q1_offline,//宝宝机 Q-1
            R.mipmap.device_home_mw_z1_offline,//宝宝机 Z-1
            R.mipmap.device_home_mw_2ac_blx_offline,//头盔设备 N-2AC-BLX
            R.mipmap.device_home_mw_b5_mz_offline,//B5-MZ
            R.mipmap.device_home_mw_2ac_knt_offline,//头盔设备 N-2AC-KNT
    };

    /**频道label*/
    public static final int[] channelLabels = {
            R.mipmap.channel_1_label_icon,
            R.mipmap.channel_2_label_icon,
            R.mipmap.channel_3_label_icon,
            R.mipmap.channel_4_label_icon,
            R.mipmap.channel_5_label_icon,
            R.mipmap.channel_6_label_icon,
            R.mipmap.channel_7_label_icon,
            R.mipmap.channel_8_label_icon,
            R.mipmap.channel_9_label_icon,
            R.mipmap.channel_10_label_icon,
            R.mipmap.channel_11_label_icon,
            R.mipmap.channel_12_label_icon,
    };

    /***********************************一些公共方法start*******************************************/
    public static int[] getFrameResource(int deviceType, int item) {
        // The frame arrays are loaded through whichever activity is current when this is called,
        // not through a context passed in by the caller.
        Activity activity = AppManager.getAppManager().currentActivity();
        // deviceType uses the same index space as the image arrays above, so 0 is B612, 28 is P1E
        // and 38 is P-3-DY in both. The item argument's meaning depends on the device. Each branch
        // treats the first listed value specially and sends every other value, including
        // unexpected ones, to its last return.
        switch (deviceType) {
            // Item 1 gives the rocker frames, and every other value gives the voice-button frames.
            case 0:////B612 Creator-R1
                if (item == 1) {//摇杆
                    return FrameAnimation.getRes(activity, R.array.device_b612_rocker);
                }//语音按钮
                return FrameAnimation.getRes(activity, R.array.device_b612_voice);

            // P1E and P-3-DY have a single rocker animation, so item is ignored for them.
            case 28://P1E-BT-LX
                return FrameAnimation.getRes(activity, R.array.device_p1e_rocker);
            case 38://P-3-DY
                return FrameAnimation.getRes(activity, R.array.device_p3_dy_rocker);
            // Item 1 gives previous, and every other value gives next.
            case 1://PL1-CJ
                if (item == 1) {//上一首
                    return FrameAnimation.getRes(activity, R.array.device_plcj_previous);
                }//下一首
                return FrameAnimation.getRes(activity, R.array.device_plcj_next);

            // SST is the only type with five distinct items. Items 1 to 4 are matched explicitly,
            // and any other value, not just 5, gives the next-sub-channel frames.
            case 2://SST-FM
                if (item == 1) {//切换上一个频道
                    return FrameAnimation.getRes(activity, R.array.device_sst_previous);
                } else if (item == 2) {//切换语音频道
                    return FrameAnimation.getRes(activity, R.array.device_sst_voice);
                } else if (item == 3) {//切换下一个频道
                    return FrameAnimation.getRes(activity, R.array.device_sst_next);
                } else if (item == 4) {//上一个子频道
                    return FrameAnimation.getRes(activity, R.array.device_sst_previous_channel);
                }//下一个子频道
                return FrameAnimation.getRes(activity, R.array.device_sst_next_channel);

            // Item 1 gives previous, item 2 gives voice, and any other value gives next.
            case 3://WB
                if (item == 1) {//上一首
                    return FrameAnimation.getRes(activity, R.array.device_wb_previous);
                } else if (item == 2) {//语音
                    return FrameAnimation.getRes(activity, R.array.device_wb_voice);
                }//下一首
                return FrameAnimation.getRes(activity, R.array.device_wb_next);

            // LV1, LV2, NET, 小芜正 and PVX each have one channel or rocker animation, so item is
            // ignored for them.
            case 4://LV1 旅行者
                return FrameAnimation.getRes(activity, R.array.device_lv1_channel);

            case 5://LV2 旅行者
                return FrameAnimation.getRes(activity, R.array.device_lv2_channel);

            case 7://未定义类型小芜正硬件型号
                return FrameAnimation.getRes(activity, R.array.device_net_channel);

            case 8://未定义类型萌面甜蔻硬件型号
                // For this type, items 1 and 3 share the program-change frames and items 4 and 5
                // share the channel-change frames. Item 2, and any other value, plays the
                // play/pause frames.
                if (item == 1 || item == 3) {
                    return FrameAnimation.getRes(activity, R.array.device_cnk_program_change);
                } else if (item == 4 || item == 5) {
                    return FrameAnimation.getRes(activity, R.array.device_cnk_channel_change);
                }
                return FrameAnimation.getRes(activity, R.array.device_cnk_play_or_pause);
            case 9://小芜正
                return FrameAnimation.getRes(activity, R.array.device_xwz_channel);
            case 25:////PVX 简车机
                return FrameAnimation.getRes(activity, R.array.device_pvx_rocker);

            // Unknown device types fall back to the B612 rocker frames instead of failing. An
            // unsupported type therefore still animates, just with the wrong device's frames.
            default:
                return FrameAnimation.getRes(activity, R.array.device_b612_rocker);
        }
    }

    /**
     * Returns true exactly for the device types that have their own case in getFrameResource (0–5,
     * 7, 8, 9, 25, 28 and 38). Any other type would fall through to the B612 rocker default, so
     * this check and the switch must stay in step. When a case is added or removed there, change
     * this list too.
     */
    public static boolean isHomeFrameResource(int deviceType) {
        return deviceType == 0
                || deviceType == 1
                || deviceType == 2
                || deviceType == 3
                || deviceType == 4
                || deviceType == 5
                || deviceType == 7// 7 NET
                || deviceType == 8// 8 CNK
                || deviceType == 9// 9 小芜正
                || deviceType == 25
                || deviceType == 28
                || deviceType == 38// 38 P-3-DY
                ;
    }
    /***********************************一些公共方法end*********************************************/
}
