/*
 * Maps any color to a muted dark tone by keeping its hue and setting saturation to 0.3 and
 * lightness to 0.35 in HSL.
 */
package com.galnevex.businesssdk.utils;

import androidx.core.graphics.ColorUtils;

public class ColorUtil {

    public static int convertColorToDarkMuted(int color) {
        try {
            float[] hsl = new float[3];
            ColorUtils.colorToHSL(color, hsl);

            float hue = hsl[0];
            float saturation = hsl[1];
            // The test fails only for exactly 0.3, which is already the target, so saturation
            // always ends at 0.3. For example, pure red (hue 0, saturation 1.0, lightness 0.5)
            // becomes hue 0, 0.3, 0.35.
            if (saturation < 0.3f || saturation > 0.3f) {
                saturation = 0.3f + (saturation * 0);
            }

            float lightness = hsl[2];
            if (lightness < 0.35f || lightness > 0.35f) {
                lightness = 0.35f + (lightness * 0);
            }

			int newColorInt = ColorUtils.HSLToColor(new float[]{hue, saturation, lightness});
            return newColorInt;
        } catch (Exception e) {

        }

        // Reached only if the HSL conversion throws, in which case the input color is returned
        // unchanged.
        return color;
    }
}
