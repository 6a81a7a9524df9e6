/*
 * Enumerates the device model constants known to the Bluetooth library, beginning with NONE.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.model

enum class DeviceModeConstant {
    NONE,
    BLE_FOR_EAR,
    BLE_B612,
    BLE_P2C,
    BLE_P6,
    BLE_XWZ,
    BLE_B2,
    BLE_P5,
    BLE_PVX,
    BLE_P1E,
    BLE_PVE,
    BLE_PVX_L,
    BLE_H1,
    BLE_PVX_H,
    BLE_M3,
    BLE_M4,
    BLE_M2,
    BLE_P3_DY,
    BLE_P9
}
