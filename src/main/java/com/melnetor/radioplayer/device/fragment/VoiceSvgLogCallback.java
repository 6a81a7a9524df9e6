/*
 * Loads a parsed voice animation into DeviceFragment with the same steps and log lines as
 * VoiceSvgCallback. On success it stores the entity on the fragment, shows it on svgVoice through
 * an SVGADrawable and starts playback. On failure it logs and shows the static voice icon.
 */
package com.melnetor.radioplayer.device.fragment;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.device.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class VoiceSvgLogCallback implements SVGAParser.ParseCompletion {
    final DeviceFragment deviceFragment;


    VoiceSvgLogCallback(DeviceFragment deviceFragment) {
        this.deviceFragment = deviceFragment;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        LogUtil.debug("DeviceFragment 加载voice SVG成功");
        // The shared fragment field is written before the drawable is built, so the drawable and
        // the field always hold the same entity.
        deviceFragment.svgaVideoEntity = videoItem;
        SVGADrawable drawable = new SVGADrawable(deviceFragment.svgaVideoEntity);
        deviceFragment.svgVoice.setImageDrawable(drawable);
        deviceFragment.svgVoice.startAnimation();

    }

    @Override
    public void onError() {
        LogUtil.debug("DeviceFragment 加载voice  SVG失败");
        deviceFragment.svgVoice.setImageResource(R.mipmap.device_icon_voice);
    }
}
