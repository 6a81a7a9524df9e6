/*
 * Receives a device configuration result: an integer status plus a parsed status response.
 */
package selsaria.espressif;

import selsaria.espressif.response.SelsariaStatusResponse;

public interface SelsariaResultCallback {
    void onDeviceConfigResult(int status, SelsariaStatusResponse result);
}
