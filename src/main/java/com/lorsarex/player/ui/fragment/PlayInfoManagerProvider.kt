/*
 * Function0 that returns the shared PlayerInfoManager from getManagerInstance each time it is
 * invoked.
 */
package com.lorsarex.player.ui.fragment

import com.melnetor.radioplayer.playercontrol.PlayerInfoManager

internal object PlayInfoManagerProvider : Function0<PlayerInfoManager> {
    override fun invoke(): PlayerInfoManager {
        return PlayerInfoManager.getManagerInstance()
    }
}
