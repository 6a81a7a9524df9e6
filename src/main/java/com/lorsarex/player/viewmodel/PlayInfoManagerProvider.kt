/*
 * Supplies the PlayerInfoManager as a no-argument function, calling getManagerInstance on each
 * invoke.
 */
package com.lorsarex.player.viewmodel

import com.melnetor.radioplayer.playercontrol.PlayerInfoManager

internal object PlayInfoManagerProvider : Function0<PlayerInfoManager> {
    override fun invoke(): PlayerInfoManager {
        return PlayerInfoManager.getManagerInstance()
    }
}
