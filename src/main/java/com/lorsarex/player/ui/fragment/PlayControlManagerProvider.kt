/*
 * Function0 that returns the shared PlayerControlManager from getManagerInstance each time it is
 * invoked.
 */
package com.lorsarex.player.ui.fragment

import com.melnetor.radioplayer.playercontrol.PlayerControlManager

internal object PlayControlManagerProvider : Function0<PlayerControlManager> {
    override fun invoke(): PlayerControlManager {
        return PlayerControlManager.getManagerInstance()
    }
}
