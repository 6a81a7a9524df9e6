/*
 * Supplies the PlayerInfoManager singleton through Function0, fetching it again on each invoke.
 */
package com.melnetor.radioplayer.device.watches.activity

import com.melnetor.radioplayer.playercontrol.PlayerInfoManager

object PlayInfoManagerProvider : Function0<PlayerInfoManager> {
    override fun invoke(): PlayerInfoManager {
        return PlayerInfoManager.getManagerInstance()
    }
}
