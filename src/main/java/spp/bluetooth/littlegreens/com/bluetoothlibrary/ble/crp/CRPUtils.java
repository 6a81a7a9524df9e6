/*
 * Maps weather input to a device weather code from 0 to 7. One overload reads a text key plus a
 * description, the other a numeric code string. Neither throws on unrecognised input; each falls
 * back to a fixed code instead.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.crp;

/**
 * <p/>
 * Des: CRP辅助Api
 * <p/>
 */
public class CRPUtils {


    /**
     * Weather convert int.
     *
     * @param weather     the weather
     * @param description the description
     * @return the device weather code
     */
    public static int converWeather(String weather, String description) {
        // The description check runs first, so a match returns 7 whatever the weather key is.
        if (description != null && description.contains("霾")) {
            return 7;
        }

        if ("yun".equals(weather)) {
            return 0;
        }
        if ("wu".equals(weather)) {
            return 1;
        }
        if ("yin".equals(weather)) {
            return 2;
        }
        if ("yu".equals(weather)) {
            return 3;
        }
        if ("xue".equals(weather)) {
            return 4;
        }
        if ("qing".equals(weather)) {
            return 5;
        }
        if ("shachen".equals(weather)) {
            return 6;
        }
        // Any other key, including null, falls back to 2.
        return 2;
    }

    /**
     * Weather convert int.
     *
     * @param weatherCode the weather code
     * @return the device weather code
     */
    public static int converWeather(String weatherCode) {
        int deviceWeatherCode = 0;
        int weather = 0;
        try {
            // Null or non-numeric text throws here and is caught, leaving 0, which then maps to 5;
            // for example "abc" gives 5.
            weather = Integer.parseInt(weatherCode);
        } catch (Exception e) {
            weather = 0;
            e.printStackTrace();
        }
        // Codes 4 to 8 skip the mapping and return 0, and so do 20, 26, 27, negatives and anything
        // above 31.
        if (weather < 4 || weather > 8) {
            int realWeather = weather;
            if (realWeather == 30) {
                deviceWeatherCode = 1;
            } else if (realWeather == 9) {
                deviceWeatherCode = 2;
            } else if (realWeather >= 10 && realWeather < 20) {
                deviceWeatherCode = 3;
            } else if (realWeather > 20 && realWeather <= 25) {
                deviceWeatherCode = 4;
            } else if (realWeather >= 0 && realWeather <= 3) {
                deviceWeatherCode = 5;
            } else if (realWeather >= 28 && realWeather <= 29) {
                deviceWeatherCode = 6;
            } else if (realWeather == 31) {
                deviceWeatherCode = 7;
            }
        }
        return deviceWeatherCode;
    }


}
