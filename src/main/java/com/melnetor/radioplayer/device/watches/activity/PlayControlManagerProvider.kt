/*
 * Supplies the PlayerControlManager singleton through Function0, fetching it again on each invoke.
 */
package com.melnetor.radioplayer.device.watches.activity

import com.melnetor.radioplayer.playercontrol.PlayerControlManager

object PlayControlManagerProvider : Function0<PlayerControlManager> {
    override fun invoke(): PlayerControlManager {
        return PlayerControlManager.getManagerInstance()

    }
}
