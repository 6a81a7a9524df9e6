// Stands in for the JieLi Bluetooth OTA SDK (com.jieli.jl_bt_ota), which no registry serves.
package com.jieli.jl_bt_ota.model.response;

public class TargetInfoResponse {
}
