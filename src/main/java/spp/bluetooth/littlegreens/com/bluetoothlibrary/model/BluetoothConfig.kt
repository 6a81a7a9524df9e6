/*
 * Classifies Bluetooth speakers, earphones and watches by comparing the advertised name, exactly
 * and case-sensitively, with fixed lists of literals. Most checks come in pairs: a BluetoothDevice
 * overload reads name through a safe call, so a null device gives a null name, and delegates to a
 * String overload that returns false for null or empty text. Per-model predicates are ORed into
 * feature groups (RTC, pause-auto-sleep, unsupported voice, function or guide) and into the
 * isJieLi, isLingXin and isShanjing groups, which isNeedConnectSpp combines.
 * getBluetoothDeviceModel maps a name to a DeviceModeConstant by testing predicates in a fixed
 * order, so the first matching branch wins. No function here writes shared state.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.model

import android.bluetooth.BluetoothDevice
import android.text.TextUtils

/**
 * Holds the same three type strings that getWatchTypeByName returns for recognised watch names.
 */
val WATCHE_TYPES = arrayOf("MW-W1", "MW-W3", "MW-W3+")

/*******************蓝牙设备是否是特定的类型*/

fun isNeedConnectSpp(bluetoothDevice: BluetoothDevice?): Boolean {
    // A null device yields a null name, which the String overload rejects, so the result is false.
    return isNeedConnectSpp(bluetoothDevice?.name)
}

/**
 * True for two literal names and for every name in the isJieLi, isLingXin, isEar_Phone and
 * isShanjing groups. For example, "MW-2AC" passes through isShanjing via isMW_2AC. A trailing
 * space or a change of case makes a name fail.
 */
fun isNeedConnectSpp(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-P1S" == deviceName
            || "猫王收音机·潮无线 One" == deviceName
            || isJieLi(deviceName)
            || isLingXin(deviceName)
            || isEar_Phone(deviceName)
            || isShanjing(deviceName))
}


/**
 * This delegates to isMW_P1C, not to isBluetoothB612C(String), and excludes the B612-G names. So
 * the device overload accepts "猫王·原子唱机B612-C" while the String overload does not.
 */
fun isBluetoothB612C(bluetoothDevice: BluetoothDevice?): Boolean {
    // Example: "MW-P1G" passes isMW_P1C but also passes isBluetoothB612G, so the result is false.
    // "MW-P1C" passes the first check and fails the second, giving true.
    return isMW_P1C(bluetoothDevice?.name) && !isBluetoothB612G(bluetoothDevice?.name)
}

fun isBluetoothB612(bluetoothDevice: BluetoothDevice?): Boolean =
    isBluetoothB612(bluetoothDevice?.name)

/**
 * Only these exact names match. "猫王·原子唱机B612-G" and the spaced "猫王·原子唱机 B612" fail here and are
 * caught by the later B612G and B612C branches of getBluetoothDeviceModel.
 */
fun isBluetoothB612(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("猫王·原子唱机B612" == deviceName
            || "猫王.原子唱机B612" == deviceName
            || "猫王太空限量版·B612" == deviceName
            || "猫王太空限量版·B612" == deviceName)
}

fun isBluetoothB612G(bluetoothDevice: BluetoothDevice?): Boolean =
    isBluetoothB612G(bluetoothDevice?.name)

/**
 * Covers both isMW_P1G names plus "猫王·原子唱机B612.". The trailing dot keeps that name apart from the
 * isBluetoothB612 list.
 */
fun isBluetoothB612G(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("猫王·原子唱机B612-G" == deviceName
            || "MW-P1G" == deviceName
            || "猫王·原子唱机B612." == deviceName)
}

/**
 * None of these names overlaps isBluetoothB612 or isBluetoothB612G, so its place after them in
 * getBluetoothDeviceModel does not change which names reach BLE_B612.
 */
fun isBluetoothB612C(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("猫王·原子唱机 B612" == deviceName
            || "MW-P1C" == deviceName
            || "猫王·原子唱机_B612" == deviceName)
}

fun isMW_P2(bluetoothDevice: BluetoothDevice?): Boolean {
    return isMW_P2(bluetoothDevice?.name)
}

/**
 * Any of these three names maps to BLE_P2C in getBluetoothDeviceModel and counts toward isJieLi.
 */
fun isMW_P2(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-P2" == deviceName
            || "猫王·小尾巴" == deviceName
            || "猫王·音乐尾巴" == deviceName)
}

fun isMW_B2(bluetoothDevice: BluetoothDevice?): Boolean = isMW_B2(bluetoothDevice?.name)

/**
 * An OR chain that stops at the first match. A null device passes a null name to every delegate,
 * each of which rejects it, so the result is false.
 */
fun isSupportVolume(bluetoothDevice: BluetoothDevice?): Boolean {
    return isMW_B2(bluetoothDevice?.name)
            || isMW_B2EJ(bluetoothDevice?.name)
            || isMW_2AC_LUBAN(bluetoothDevice?.name)
            || isMW_2C(bluetoothDevice?.name)
            || isMW_2AC(bluetoothDevice?.name)
            || isMW_2C_Y(bluetoothDevice?.name)
            || isMW_2C_BLX(bluetoothDevice?.name)
            || isMW_2C_KNT(bluetoothDevice?.name)
}

/**
 * Has the same result as the empty-check-and-compare form used elsewhere. getBluetoothDeviceModel
 * also sends "猫王收音机·潮无线 One" to BLE_B2, but this function does not accept that name.
 */
fun isMW_B2(deviceName: String?): Boolean {
    return if (TextUtils.isEmpty(deviceName)) {
        false
    } else {
        "猫王收音机·超能控" == deviceName
    }
}

fun isMW_W1(bluetoothDevice: BluetoothDevice?): Boolean = isMW_W1(bluetoothDevice?.name)

/**
 * The model code and the display name are both accepted, so getWatchNameByType turns either one
 * into "MC Watch".
 */
fun isMW_W1(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-W1" == deviceName
            || "MC Watch" == deviceName)
}

/**
 * Delegates to isMW_W3, whose list also holds "MW-W3" and "Lucky Watch", so this is true for the
 * plain W3 names as well.
 */
fun isMW_W3PLUS(bluetoothDevice: BluetoothDevice?): Boolean =
    isMW_W3(bluetoothDevice?.name)

/**
 * Because "MW-W3+" is listed here, getWatchNameByType shows it as "Lucky Watch", while
 * getWatchTypeByName keeps "MW-W3+" as its own type.
 */
fun isMW_W3(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-W3" == deviceName
            || "Lucky Watch" == deviceName
            || "MW-W3+" == deviceName)
}

fun isMW_P6(bluetoothDevice: BluetoothDevice?): Boolean =
    isMW_P6(bluetoothDevice?.name)

/**
 * Belongs to isLingXin and isHaveRtcFunction and maps to BLE_P6.
 */
fun isMW_P6(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-P6" == deviceName
            || "猫王·霹雳唱机" == deviceName)
}

fun isMW_2AS(bluetoothDevice: BluetoothDevice?): Boolean =
    isMW_2AS(bluetoothDevice?.name)

/**
 * All four names, with or without "OTR", map to BLE_XWZ and count toward isLingXin and
 * isHaveRtcFunction.
 */
fun isMW_2AS(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("猫王·小王子OTR Net" == deviceName
            || "猫王·小王子 Net" == deviceName
            || "MW-2S" == deviceName
            || "MW-2AS" == deviceName)
}

fun isBluetoothEarPhone(bluetoothDevice: BluetoothDevice?): Boolean =
    isBluetoothEarPhone(bluetoothDevice?.name)

/**
 * getBluetoothDeviceModel checks this first and returns BLE_FOR_EAR. isEar_Phone, and through it
 * isMWHeadSet and isNeedConnectSpp, rely on this list.
 */
fun isBluetoothEarPhone(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("猫王·原子唱机 for Ear" == deviceName
            || "猫王耳机·随身听" == deviceName)
}

fun isMW_B2_Ear(bluetoothDevice: BluetoothDevice?): Boolean =
    isMW_B2_Ear(bluetoothDevice?.name)

/**
 * These names have no space before "One", unlike the "猫王收音机·潮无线 One" literal used in
 * isNeedConnectSpp. isMW_B2Ear_L and isMW_B2Ear_R each test one of these two names.
 */
fun isMW_B2_Ear(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("猫王收音机·潮无线One R" == deviceName
            || "猫王收音机·潮无线One L" == deviceName)
}

fun isMW_B2E_Ear(bluetoothDevice: BluetoothDevice?): Boolean =
    isMW_B2E_Ear(bluetoothDevice?.name)

/**
 * No getBluetoothDeviceModel branch tests this predicate, so these names fall through to NONE
 * there. They still count toward isMWHeadSet.
 */
fun isMW_B2E_Ear(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("猫王·潮无线Lucky R" == deviceName
            || "猫王·潮无线Lucky L" == deviceName)
}

fun isMW_B2Ear_L(bluetoothDevice: BluetoothDevice?): Boolean {
    // Compares the device name directly instead of delegating. A null device short-circuits to
    // false, and a null name fails the equality, so no empty check is needed.
    return bluetoothDevice != null && "猫王收音机·潮无线One L" == bluetoothDevice.name
}

fun isMW_B2Ear_R(bluetoothDevice: BluetoothDevice?): Boolean {
    return bluetoothDevice != null && "猫王收音机·潮无线One R" == bluetoothDevice.name

}

fun isMW_PVX(bluetoothDevice: BluetoothDevice?): Boolean =
    isMW_PVX(bluetoothDevice?.name)

/**
 * Upper- and lower-case "MINI" are both listed because the comparison is case-sensitive.
 */
fun isMW_PVX(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-PVX" == deviceName
            || "猫王·野性MINI" == deviceName
            || "猫王·野性mini" == deviceName)
}

/**
 * Has only a String overload. It feeds isHavePauseAutoSleep, isHaveRtcFunction, isShanjing and
 * isUnSupportVoice, but no getBluetoothDeviceModel branch, so "MW-PVXI" maps to NONE.
 */
fun isMW_PVXI(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-PVXI" == deviceName
            || "Melnetor Wild Mini" == deviceName)
}


/**
 * Also accepts "MW-PVXE". The names map to BLE_PVE and sit in both isJieLi and isShanjing, so
 * either group check returns true for them.
 */
fun isMW_PVE(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-PVE" == deviceName
            || "MW-PVXE" == deviceName)
}

/**
 * Accepts the Lucky name both with and without a space. These names count toward isMWHeadSet,
 * isSupportVolume, isUnSupportFunction and isUnSupportGuide.
 */
fun isMW_B2EJ(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-B2EC" == deviceName
            || "猫王·潮无线 Lucky" == deviceName
            || "猫王·潮无线Lucky" == deviceName)
}

/**
 * Used only by isJieLi. "MW-P1G" also passes isBluetoothB612G and isMW_P1C.
 */
fun isMW_P1G(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("猫王·原子唱机B612-G" == deviceName
            || "MW-P1G" == deviceName)
}

/**
 * This list also accepts "MW-P1G" and "猫王·原子唱机B612.", which isBluetoothB612G accepts too.
 * isBluetoothB612C(BluetoothDevice) excludes those names, and isBluetoothB612C(String) returns
 * false for them.
 */
fun isMW_P1C(deviceName: String?): Boolean {
    // Through isJieLi and isHaveRtcFunction, every name listed here counts as JieLi and as
    // RTC-capable.
    return !TextUtils.isEmpty(deviceName) && ("猫王·原子唱机B612-C" == deviceName
            || "MW-P1C" == deviceName
            || "猫王·原子唱机 B612" == deviceName
            || "猫王·原子唱机_B612" == deviceName
            || "MW-P1G" == deviceName
            || "猫王·原子唱机B612." == deviceName)
}


fun isMW_PVXC(bluetoothDevice: BluetoothDevice?): Boolean =
    isMW_PVXC(bluetoothDevice?.name)

/**
 * The "-C" names are distinct from the isMW_PVX names, yet both predicates lead to BLE_PVX.
 */
fun isMW_PVXC(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-PVXC" == deviceName
            || "猫王·野性MINI-C" == deviceName
            || "猫王·野性mini-C" == deviceName)
}

fun isMW_PVXS(bluetoothDevice: BluetoothDevice?): Boolean =
    isMW_PVXS(bluetoothDevice?.name)

fun isMW_PVXS(deviceName: String?): Boolean {
    // "猫王·野性mini." is also in isMW_PVXS2, so that single name satisfies both checks.
    return !TextUtils.isEmpty(deviceName) && ("MW-PVX-S" == deviceName
            || "猫王·野性mini." == deviceName
            || "猫王·野性MINI-S" == deviceName
            || "猫王·野性mini-S" == deviceName)
}

fun isMW_PVXS2(deviceName: String?): Boolean {
    // Differs from isMW_PVXS only by the "MW-PVX-S2" code. Both predicates sit in the same
    // getBluetoothDeviceModel branch.
    return !TextUtils.isEmpty(deviceName) && ("MW-PVX-S2" == deviceName
            || "猫王·野性mini." == deviceName)
}


fun isMW_P5(bluetoothDevice: BluetoothDevice?): Boolean =
    isMW_P5(bluetoothDevice?.name)

fun isMW_P5(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-P5" == deviceName
            || "猫王收音机·甜甜圈" == deviceName
            || "猫王·甜叫兽" == deviceName)
}

fun isMW_B5(bluetoothDevice: BluetoothDevice?): Boolean =
    isMW_B5(bluetoothDevice?.name)

/**
 * Counts toward isJieLi and isUnSupportVoice. No getBluetoothDeviceModel branch tests it, so these
 * names map to NONE.
 */
fun isMW_B5(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-B5" == deviceName
            || "猫王XOG·SpeedX" == deviceName
            || "MW-B5-MZ" == deviceName
            || "STARSHIP X" == deviceName)
}

fun isMW_P1E(deviceName: String?): Boolean {
    // The model code matched here is "MW-P3", and the result leads to BLE_P1E.
    return !TextUtils.isEmpty(deviceName) && ("猫王·小确幸" == deviceName
            || "MW-P3" == deviceName)
}

fun isMW_P3_DY(deviceName: String?): Boolean {
    // The first literal uses a different dot character from the "·" in the other names, so the
    // advertised name must match it exactly.
    return !TextUtils.isEmpty(deviceName) && ("抖音文创 ⋅ 猫王" == deviceName
            || "MW-P3-DY" == deviceName)
}

fun isMW_2AC(deviceName: String?): Boolean {
    // Only the "MW-2AC" code and these two display names match. Other "小王子OTR" editions, such as
    // LUBAN, Y, BLX and KNT, have their own predicates.
    return !TextUtils.isEmpty(deviceName) && ("MW-2AC" == deviceName
            || "猫王·小王子 OTR" == deviceName
            || "猫王·小王子OTR+" == deviceName)
}

fun isMW_OTRMetal(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-2AC-Metal+" == deviceName
            || "Melnetor OTR Metal+" == deviceName)
}

fun isMW_OTRWood(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-2AC-Wood+" == deviceName
            || "Melnetor OTR Wood+" == deviceName)
}

fun isMW_2AC_LUBAN(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-2AC-W" == deviceName
            || "猫王·小王子OTR LUBAN NO.7" == deviceName)
}

fun isMW_2C(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-2C" == deviceName
            || "猫王·小王子+" == deviceName)
}

fun isMW_2C_Y(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-2AC-Y" == deviceName
            || "猫王·小王子OTR 音乐伊甸园版" == deviceName)
}

fun isMW_PVXLI(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-PVXLI" == deviceName
            || "Melnetor Cyber Cube" == deviceName)
}

fun isMW_PVXL(deviceName: String?): Boolean {
    // The two "XOG" names differ only by a trailing dot. All six names map to BLE_PVX_L.
    return !TextUtils.isEmpty(deviceName) && ("MW-PVXL" == deviceName
            || "MW-PVXL2" == deviceName
            || "猫王GEX·机械光域Cube" == deviceName
            || "猫王·机械光域Cube" == deviceName
            || "猫王XOG·机械光域Cube" == deviceName
            || "猫王XOG·机械光域Cube." == deviceName)
}

fun isMW_2C_BLX(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-2AC-BLX" == deviceName
            || "猫王·小王子OTR 布朗熊特别版" == deviceName)
}

fun isMW_2C_KNT(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-2AC-KNT" == deviceName
            || "猫王·小王子OTR 可妮兔特别版" == deviceName)
}

fun isMW_H1(deviceName: String?): Boolean {
    // Besides the MW-H1 codes, this accepts "PANDAER-XOG". Every match maps to BLE_H1.
    return !TextUtils.isEmpty(deviceName) && ("MW-H1" == deviceName
            || "MW-H1" == deviceName
            || "PANDAER-XOG" == deviceName
            || "猫王XOG·机械光域Shell" == deviceName
            || "MW-H1-MZ" == deviceName)
}


fun isMW_PVX_H(deviceName: String?): Boolean {
    // Differs from isMW_PVX_H2 only by "_" against "-" before 和平精英. Both map to BLE_PVX_H, but
    // only this one is in isJieLi and isHavePauseAutoSleep, and only H2 is in isShanjing.
    return !TextUtils.isEmpty(deviceName) && ("MW-PVX-H" == deviceName
            || "猫王·野性mini_和平精英" == deviceName)
}

fun isMW_PVX_H2(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-PVX-H2" == deviceName
            || "猫王·野性mini-和平精英" == deviceName)
}

fun isMW_M2(deviceName: String?): Boolean {
    // "MW-M2(4G)" is listed here, while "MW-M2_4G" and "猫王音响·Mate2_4G" are in isMW_M3, so those
    // two names map to BLE_M3.
    return !TextUtils.isEmpty(deviceName) && ("猫王音响·Mate2" == deviceName
            || "猫王音响·Mate2 Pro" == deviceName
            || "猫王·Mate2 Pro" == deviceName
            || "MW-M2" == deviceName
            || "MW-M2_Pro" == deviceName
            || "MW-M2(4G)" == deviceName)
}

fun isMW_M3(deviceName: String?): Boolean {
    // This function has no empty check. A null or empty name still returns false because no listed
    // literal equals it.
    return !TextUtils.isEmpty(deviceName) && ("MW-M3" == deviceName
            || "猫王音响·Mate3" == deviceName
            || "MW-M3" == deviceName
            || "猫王音响·Mate3 Pro" == deviceName
            || "猫王音响·Mate2_4G" == deviceName
            || "MW-M2_4G" == deviceName
            || "猫王音响·Mate3_Pro" == deviceName
            || "MW-M3_Pro" == deviceName
            || "MW-M3K" == deviceName
            || "猫王音响·Mate3+" == deviceName)

}

fun isMW_M3IRO(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-M3-IRO" == deviceName
            || "猫王·Mate3 × IRO" == deviceName)
}

fun isMW_M4(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && ("MW-M4" == deviceName
            || "猫王音响·Mate4" == deviceName)
}

/**
 * 按类型名称展示手表名称
 */
fun getWatchNameByType(deviceType: String?, defaultName: String): String {
    // A null or empty type returns defaultName. Example: "MW-W3+" passes isMW_W3 and yields "Lucky
    // Watch"; "MW-P2" matches neither check and returns defaultName unchanged.
    if (TextUtils.isEmpty(deviceType)) {
        return defaultName
    }
    if (isMW_W1(deviceType)) {
        return "MC Watch"
    }
    if (isMW_W3(deviceType)) {
        return "Lucky Watch"
    }
    return defaultName
}

/**
 * 是否支持暂停自动关机
 */
fun isHavePauseAutoSleep(deviceProductModel: String?): Boolean {
    // Has only a String overload. Among the PVX family it leaves out isMW_PVXC and isMW_PVE.
    return !TextUtils.isEmpty(deviceProductModel) && (isMW_PVX(deviceProductModel)
            || isMW_M3(deviceProductModel)
            || isMW_M3IRO(deviceProductModel)
            || isMW_M4(deviceProductModel)
            || isMW_M2(deviceProductModel)
            || isMW_PVX_H(deviceProductModel)
            || isMW_PVXL(deviceProductModel)
            || isMW_H1(deviceProductModel)
            || isMW_PVXI(deviceProductModel)
            || isMW_PVXS(deviceProductModel)
            || isMW_PVXS2(deviceProductModel))
}

/**
 * 是否支持RTC功能
 */
fun isHaveRtcFunction(bluetoothDevice: BluetoothDevice?): Boolean =
    isHaveRtcFunction(bluetoothDevice?.name)

/**
 * 是否支持RTC功能
 */
fun isHaveRtcFunction(deviceProductModel: String?): Boolean {
    // Through isMW_P1C and isBluetoothB612G, every B612 C and G name counts. The plain
    // isBluetoothB612 names, the watches and the isMW_2AC names do not.
    return !TextUtils.isEmpty(deviceProductModel) && (isMW_PVX(deviceProductModel)
            || isMW_P6(deviceProductModel)
            || isMW_2AS(deviceProductModel)
            || isMW_P5(deviceProductModel)
            || isMW_PVXC(deviceProductModel)
            || isMW_PVXS(deviceProductModel)
            || isBluetoothB612G(deviceProductModel)
            || isMW_P1E(deviceProductModel)
            || isMW_P1C(deviceProductModel)
            || isMW_PVXI(deviceProductModel)
            || isMW_PVE(deviceProductModel)
            || isMW_PVXL(deviceProductModel)
            || isMW_H1(deviceProductModel)
            || isMW_PVX_H(deviceProductModel)
            || isMW_PVX_H2(deviceProductModel)
            || isMW_M3(deviceProductModel)
            || isMW_M3IRO(deviceProductModel)
            || isMW_M4(deviceProductModel)
            || isMW_M2(deviceProductModel)
            || isMW_P3_DY(deviceProductModel)
            || isMW_PVXS2(deviceProductModel))
}

/**
 * 是否是灵心项目
 */
fun isLingXin(targetDevice: BluetoothDevice?): Boolean =
    isLingXin(targetDevice?.name)

fun isLingXin(deviceName: String?): Boolean {
    // Example: "MW-PVXC" passes via isMW_PVXC, so isNeedConnectSpp also returns true for it.
    return !TextUtils.isEmpty(deviceName) &&
            (isMW_2AS(deviceName)
                    || isMW_P6(deviceName)
                    || isBluetoothB612(deviceName)
                    || isMW_PVXC(deviceName))
}

/**
 * 是否是杰理项目
 */
fun isJieLi(targetDevice: BluetoothDevice?): Boolean =
    isJieLi(targetDevice?.name)

fun isJieLi(deviceName: String?): Boolean {
    // The groups overlap. "MW-PVE" passes both this check and isShanjing, and "MW-P1G" passes here
    // through both isMW_P1G and isMW_P1C.
    return !TextUtils.isEmpty(deviceName) &&
            (isMW_P2(deviceName)
                    || isMW_B2(deviceName)
                    || isMW_P5(deviceName)
                    || isMW_PVX(deviceName)
                    || isMW_B2EJ(deviceName)
                    || isMW_P1G(deviceName)
                    || isMW_P1C(deviceName)
                    || isMW_B5(deviceName)
                    || isMW_P1E(deviceName)
                    || isMW_PVE(deviceName)
                    || isMW_PVX_H(deviceName)
                    || isMW_P3_DY(deviceName))
}

/**
 * 是否是耳机
 */
fun isEar_Phone(targetDevice: BluetoothDevice?): Boolean =
    isEar_Phone(targetDevice?.name)

fun isEar_Phone(deviceName: String?): Boolean {
    // Returns exactly what isBluetoothEarPhone returns, since that function also rejects empty
    // names.
    return if (TextUtils.isEmpty(deviceName)) {
        false
    } else {
        isBluetoothEarPhone(deviceName)
    }
}

/**
 * 是否是山景项目
 */
fun isShanjing(targetDevice: BluetoothDevice?): Boolean =
    isShanjing(targetDevice?.name)

fun isShanjing(deviceName: String?): Boolean {
    // The 小王子 OTR editions, the Mate models, the Cube names and H1 are all counted here.
    // isNeedConnectSpp is true for every one of them.
    return !TextUtils.isEmpty(deviceName) && (isMW_PVXS(deviceName)
            || isMW_2AC(deviceName)
            || isMW_PVXI(deviceName)
            || isMW_2AC_LUBAN(deviceName)
            || isMW_2C(deviceName)
            || isMW_PVXL(deviceName)
            || isMW_PVE(deviceName)
            || isMW_H1(deviceName)
            || isMW_M3(deviceName)
            || isMW_M4(deviceName)
            || isMW_M2(deviceName)
            || isMW_PVX_H2(deviceName)
            || isMW_M3IRO(deviceName)
            || isMW_OTRMetal(deviceName)
            || isMW_OTRWood(deviceName)
            || isMW_PVXS2(deviceName)
            || isMW_2C_Y(deviceName)
            || isMW_PVXLI(deviceName)
            || isMW_2C_BLX(deviceName)
            || isMW_2C_KNT(deviceName))
}

/**
 * 是否是手表Device
 */
fun isBleWatches(targetDevice: BluetoothDevice?): Boolean {
    // TextUtils.isEmpty treats a null name as empty, so a null device returns false without
    // delegating.
    if (TextUtils.isEmpty(targetDevice?.name)) {
        return false
    } else {
        return isBleWatches(targetDevice?.name ?: null)
    }
}

fun isBleWatches(deviceName: String?): Boolean {
    return !TextUtils.isEmpty(deviceName) && (
            isMW_W1(deviceName)
                    || isMW_W3(deviceName)
            )
}

fun getWatchTypeByName(deviceName: String?): String? {
    if (TextUtils.isEmpty(deviceName)) {
        return null
    }
    // Maps display names and model codes to a type. "Lucky Watch" gives "MW-W3" and "MC Watch"
    // gives "MW-W1", while "MW-W3+" stays separate, unlike in isMW_W3. Any other name returns
    // null.
    return when (deviceName) {
        "Lucky Watch", "MW-W3" -> {
            "MW-W3"
        }
        "MC Watch", "MW-W1" -> {
            "MW-W1"
        }
        "MW-W3+" -> {
            "MW-W3+"
        }
        else -> {
            null
        }
    }
}


/**
 * 是否不支持语音
 */
fun isUnSupportVoice(deviceName: String?): Boolean {
    // Includes every watch through isBleWatches and the 小王子 OTR special editions. isMW_B5 is the
    // only Bluetooth speaker group listed here outside those.
    return !TextUtils.isEmpty(deviceName) && (isMW_2AC(deviceName)
            || isMW_PVXI(deviceName)
            || isMW_2AC_LUBAN(deviceName)
            || isMW_2C(deviceName)
            || isBleWatches(deviceName)
            || isMW_OTRMetal(deviceName)
            || isMW_OTRWood(deviceName)
            || isMW_B5(deviceName)
            || isMW_2C_Y(deviceName)
            || isMW_PVXLI(deviceName)
            || isMW_2C_BLX(deviceName)
            || isMW_2C_KNT(deviceName))
}

/**
 * 是否不支持部分功能
 */
fun isUnSupportFunction(deviceModel: String?): Boolean {
    // Covers the isMW_B2EJ Lucky names and the OTR and Cube editions. isUnSupportGuide holds every
    // one of these groups as well.
    return !TextUtils.isEmpty(deviceModel) && (
            isMW_B2EJ(deviceModel)
                    || isMW_2C(deviceModel)
                    || isMW_OTRMetal(deviceModel)
                    || isMW_OTRWood(deviceModel)
                    || isMW_2C_Y(deviceModel)
                    || isMW_PVXLI(deviceModel)
                    || isMW_2C_BLX(deviceModel)
                    || isMW_2C_KNT(deviceModel)
            )
}

/**
 * 是否不支持引导页
 */
fun isUnSupportGuide(deviceModel: String?): Boolean {
    // Adds isMW_PVXL, isMW_H1 and isMW_P3_DY to the groups in isUnSupportFunction.
    return !TextUtils.isEmpty(deviceModel) && (isMW_B2EJ(deviceModel)
            || isMW_2C(deviceModel)
            || isMW_PVXL(deviceModel)
            || isMW_H1(deviceModel)
            || isMW_P3_DY(deviceModel)
            || isMW_OTRMetal(deviceModel)
            || isMW_OTRWood(deviceModel)
            || isMW_P3_DY(deviceModel)
            || isMW_2C_Y(deviceModel)
            || isMW_PVXLI(deviceModel)
            || isMW_2C_BLX(deviceModel)
            || isMW_2C_KNT(deviceModel))
}

/**
 * 是否是耳机
 */
fun isMWHeadSet(targetDevice: BluetoothDevice?): Boolean {
    if (TextUtils.isEmpty(targetDevice?.name)) {
        return false
    } else {
        return isMWHeadSet(targetDevice?.name ?: null)
    }
}

fun isMWHeadSet(deviceName: String?): Boolean {
    // Example: "猫王·潮无线Lucky" is not in isBluetoothEarPhone's list, but it passes here through
    // isMW_B2EJ.
    return !TextUtils.isEmpty(deviceName) && (isEar_Phone(deviceName)
            || isMW_B2E_Ear(deviceName)
            || isMW_B2_Ear(deviceName)
            || isMW_B2EJ(deviceName))
}

fun getBluetoothDeviceModel(name: String?): DeviceModeConstant {
    // A null name gives NONE at once. An empty name also reaches NONE, because every predicate
    // below rejects it. For overlapping names the earliest branch wins.
    return if (name == null) {
        DeviceModeConstant.NONE
    } else if (isBluetoothEarPhone(name)) {
        DeviceModeConstant.BLE_FOR_EAR
    } else if (isBluetoothB612(name)) {
        DeviceModeConstant.BLE_B612
    } else if (isBluetoothB612G(name)) {
        DeviceModeConstant.BLE_B612
    } else if (isBluetoothB612C(name)) {
        DeviceModeConstant.BLE_B612
    } else if (isMW_P2(name)) {
        DeviceModeConstant.BLE_P2C
    } else if (isMW_P6(name)) {
        DeviceModeConstant.BLE_P6
    } else if (isMW_2AS(name)) {
        DeviceModeConstant.BLE_XWZ
    } else if (isMW_B2(name) || "猫王收音机·潮无线 One" == name) {
        DeviceModeConstant.BLE_B2
    } else if (isMW_P5(name)) {
        DeviceModeConstant.BLE_P5
    } else if (isMW_PVX(name) || isMW_PVXC(name) || isMW_PVXS(name) || isMW_PVXS2(name) || isMW_PVXLI(name)) {
        DeviceModeConstant.BLE_PVX
    } else if (isMW_P1E(name)) {
        DeviceModeConstant.BLE_P1E
    } else if (isMW_PVE(name)) {
        DeviceModeConstant.BLE_PVE
    } else if (isMW_PVXL(name)) {
        DeviceModeConstant.BLE_PVX_L
    } else if (isMW_PVX_H(name) || isMW_PVX_H2(name)) {
        DeviceModeConstant.BLE_PVX_H
    } else if (isMW_H1(name)) {
        DeviceModeConstant.BLE_H1
    } else if (isMW_M3(name) || isMW_M3IRO(name)) {
        DeviceModeConstant.BLE_M3
    } else if (isMW_M4(name)) {
        DeviceModeConstant.BLE_M4
    } else if (isMW_M2(name)) {
        DeviceModeConstant.BLE_M2
    } else if (isMW_P3_DY(name)) {
        DeviceModeConstant.BLE_P3_DY
    } else {
        DeviceModeConstant.NONE
    }
}
