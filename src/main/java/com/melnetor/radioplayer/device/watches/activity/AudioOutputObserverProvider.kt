/*
 * Supplies the shared AudioOutputObserver singleton through Function0, fetching it again on each
 * invoke.
 */
package com.melnetor.radioplayer.device.watches.activity

import com.bluetooth.AudioOutputObserver

object AudioOutputObserverProvider : Function0<AudioOutputObserver> {
    override fun invoke(): AudioOutputObserver {
       return AudioOutputObserver.getInstance()
    }

}
