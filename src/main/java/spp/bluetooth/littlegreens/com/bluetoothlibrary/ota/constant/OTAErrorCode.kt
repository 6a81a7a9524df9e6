/*
 * Integer OTA failure codes numbered 0 to 9; each value is distinct, so any new code needs an
 * unused number.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.constant

object OTAErrorCode {
    const val NOT_CONNECT = 0
    const val DISCONNECT_CONNECT = 1
    const val TIMEOUT = 2
    const val UNKNOW = 3
    const val ERROR_FW_TOO_LARGE = 4
    const val ERROR_VERSION_NAME_ILLEGAL = 5
    const val LATEST_VERSION = 6
    const val OTAING = 7
    const val INIT_ERROR = 8
    //文件读取错误
    const val FILE_ERROR = 9

}
