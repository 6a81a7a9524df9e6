/*
 * Extracts the dominant color of a cover bitmap with the AndroidX Palette library, and builds
 * GradientDrawable backgrounds from a fluent set of fields. When a Callback is given,
 * getDomainColor answers through it. It falls back to the caller's default color when the bitmap
 * is missing or recycled, Palette is absent, or extraction fails. GradientDrawableBuilder collects
 * settings in public fields and applies them only in build.
 */
package com.galnevex.businesssdk.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import androidx.palette.graphics.Palette;

/**
 * 图片相关工具
 */

public class ImageUtils {

    /**
     * 获取 封面图的主色调
     *
     * @param defaultColor   默认的颜色值
     */
    public static void getDomainColor(Bitmap lastAlbumCover, final int defaultColor, final Callback callback) {
        // Without a callback there is nothing to report to, so nothing is computed.
        if (callback == null) {
            return;
        }

        if (lastAlbumCover == null || lastAlbumCover.isRecycled()) {
            callback.onMainColorGot(defaultColor);
            return;
        }

        try {
            // Checks at runtime that the Palette library is on the classpath. If it is not, the
            // ClassNotFoundException branch reports the default color.
            Class.forName("androidx.palette.graphics.Palette");

            // Hardware bitmaps (API 26 and later) keep their pixels in graphics memory and cannot
            // be read by Palette, so such a bitmap is first copied to a software ARGB_8888 one.
            Palette.Builder builder = Palette.from(
                    Build.VERSION.SDK_INT >= 26 && lastAlbumCover.getConfig() == Bitmap.Config.HARDWARE ?
                            lastAlbumCover.copy(Bitmap.Config.ARGB_8888, false) : lastAlbumCover);
            // generate with a listener runs the analysis asynchronously, so the callback fires
            // after this method returns. Up to 16 colors are sampled, and getDominantColor yields
            // defaultColor when no swatch was found.
            builder.maximumColorCount(16).generate(palette1 -> {
                try {
                    callback.onMainColorGot(palette1.getDominantColor(defaultColor));
                } catch (Exception ignored) {
                    callback.onMainColorGot(defaultColor);
                }
            });


        } catch (ClassNotFoundException e) {
            // 没有androidx.palette:palette重要库，不能提取主题色
            Logger.w("ImageUtils", "androidx.palette库不存在，无法提取主题色，使用默认颜色");
            callback.onMainColorGot(defaultColor);
        } catch (Exception e) {
            Logger.e("ImageUtils", "提取主题色失败: " + e.getMessage());
            callback.onMainColorGot(defaultColor);
        }
    }

    /**
     * Fields default to no fill color, zero radius, no stroke and a left-to-right gradient. Each
     * setter returns the builder for chaining.
     */
    public static class GradientDrawableBuilder {
        public int color = 0;
        public float cornerRadius;
        public float[] cornerRadII;
        public GradientDrawable.Orientation mOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
        public int stroke;
        public int strokeColor;
        public int[] colors;

        public GradientDrawableBuilder color(int color) {
            this.color = color;
            return this;
        }

        public GradientDrawableBuilder cornerRadius(float radius) {
            this.cornerRadius = radius;
            return this;
        }

        /**
         * Arguments come in the order top-left, bottom-left, top-right, bottom-right, but are
         * stored in GradientDrawable's clockwise order from top-left, each corner as an x and y
         * radius pair. For example, (8, 0, 8, 0) gives {8,8,8,8,0,0,0,0}, rounding only the top
         * corners.
         */
        public GradientDrawableBuilder cornerRadius(float topLeft, float bottomLeft, float topRight, float bottomRight) {
            if (this.cornerRadII == null) {
                this.cornerRadII = new float[8];
            }
            this.cornerRadII[0] = topLeft;
            this.cornerRadII[1] = topLeft;

            this.cornerRadII[2] = topRight;
            this.cornerRadII[3] = topRight;

            this.cornerRadII[4] = bottomRight;
            this.cornerRadII[5] = bottomRight;

            this.cornerRadII[6] = bottomLeft;
            this.cornerRadII[7] = bottomLeft;

            return this;
        }

        public GradientDrawableBuilder orientation(GradientDrawable.Orientation orientation) {
            this.mOrientation = orientation;
            return this;
        }

        public GradientDrawableBuilder stroke(int width, int color) {
            this.stroke = width;
            this.strokeColor = color;
            return this;
        }

        public GradientDrawableBuilder color(int[] colors) {
            this.colors = colors;
            return this;
        }

        public GradientDrawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(cornerRadius);

            // Per-corner radii, when set, replace the single radius applied above.
            if (cornerRadII != null) {
                drawable.setCornerRadii(cornerRadII);
            } else {
                drawable.setCornerRadius(cornerRadius);
            }

            if (colors != null) {
                drawable.setColors(colors);
            }

            // Zero means no solid color, so fully transparent black cannot be set through
            // color(int). setColor runs after setColors, so when both are given the solid color
            // replaces the gradient.
            if (color != 0) {
                drawable.setColor(color);
            }
            // The stroke is drawn only for a positive width.
            if (stroke > 0) {
                drawable.setStroke(stroke, strokeColor);
            }
            drawable.setOrientation(mOrientation);
            return drawable;
        }
    }



	/**
	 * Receives either the extracted color or the fallback color from getDomainColor.
	 */
	public interface Callback {
		void onMainColorGot(int color);
	}
}
