/*
 * Handles a parsed voice animation like the logging callbacks but writes no log output. A parsed
 * SVGA entity is stored on DeviceFragment, shown on svgVoice as an SVGADrawable and started, while
 * a failed parse falls back to the static voice icon.
 */
package com.melnetor.radioplayer.device.fragment;

import com.melnetor.radioplayer.device.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class VoiceSvgCallbackSilent implements SVGAParser.ParseCompletion {
    final DeviceFragment deviceFragment;


    VoiceSvgCallbackSilent(DeviceFragment deviceFragment) {
        this.deviceFragment = deviceFragment;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        deviceFragment.svgaVideoEntity = videoItem;
        SVGADrawable drawable = new SVGADrawable(deviceFragment.svgaVideoEntity);
        deviceFragment.svgVoice.setImageDrawable(drawable);
        deviceFragment.svgVoice.startAnimation();
    }

    @Override
    public void onError() {
        // On failure the animation is not started, so svgVoice keeps only the static image.
        deviceFragment.svgVoice.setImageResource(R.mipmap.device_icon_voice);
    }
}
