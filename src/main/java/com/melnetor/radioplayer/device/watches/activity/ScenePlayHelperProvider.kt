/*
 * Supplies the WatchScenePlayHelper singleton through Function0, fetching it again on each invoke.
 */
package com.melnetor.radioplayer.device.watches.activity

import com.melnetor.radioplayer.baselibrary.helper.WatchScenePlayHelper

object ScenePlayHelperProvider : Function0<WatchScenePlayHelper> {
    override fun invoke(): WatchScenePlayHelper {

        return WatchScenePlayHelper.getInstance()
    }

}
