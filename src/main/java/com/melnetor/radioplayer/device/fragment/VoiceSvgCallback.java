/*
 * Receives the result of an SVGA parse for DeviceFragment's voice icon. On success it stores the
 * entity on the fragment, wraps it in an SVGADrawable, sets it on svgVoice and starts the
 * animation. On failure it logs and shows the static voice icon instead.
 */
package com.melnetor.radioplayer.device.fragment;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.device.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class VoiceSvgCallback implements SVGAParser.ParseCompletion {
    final DeviceFragment deviceFragment;


    VoiceSvgCallback(DeviceFragment deviceFragment) {
        this.deviceFragment = deviceFragment;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        LogUtil.debug("DeviceFragment 加载voice SVG成功");
        // The entity is kept in a fragment field that the other voice callbacks also write, so the
        // last parse to finish decides what is shown.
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
