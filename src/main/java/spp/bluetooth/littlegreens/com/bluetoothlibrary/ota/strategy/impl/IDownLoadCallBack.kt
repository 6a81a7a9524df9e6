/*
 * Single-method callback that is invoked to request a firmware download.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl

interface IDownLoadCallBack {
    fun downloadFireWare()
}
