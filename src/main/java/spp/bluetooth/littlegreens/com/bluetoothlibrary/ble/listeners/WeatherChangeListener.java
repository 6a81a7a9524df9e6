/*
 * Single no-argument callback; it carries no weather values, only the signal to update.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners;

public interface WeatherChangeListener {
    //天气更新回调 - 可以在这里跟新天气
    void onUpdateWeather();
}
