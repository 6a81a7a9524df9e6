/*
 * Five integer codes, zero through four, each naming one kind of album.
 */
package com.galnevex.businesssdk.network.constant

object AlbumTypeConst {

    const val ALBUM = 0

    const val PAY_ALBUM = 1
    const val EXT_VIP_ALBUM = 2
    const val EXT_VIP_PAY_ALBUM = 3
    const val EXT_FREE_LISTEN_ALBUM = 4
}
