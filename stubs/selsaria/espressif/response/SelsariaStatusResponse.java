/*
 * Stand-in for the Wi-Fi provisioning library's status report (selsaria.espressif): the
 * station connection status the device sends back after configure (0 connected, 1 failed).
 */
package selsaria.espressif.response;

public class SelsariaStatusResponse {
    private final int staConnectionStatus;

    public SelsariaStatusResponse(int staConnectionStatus) {
        this.staConnectionStatus = staConnectionStatus;
    }

    public int getStaConnectionStatus() {
        return staConnectionStatus;
    }
}
