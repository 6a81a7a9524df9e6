/*
 * Converts between 16-bit PCM samples and bytes. byteArrayToShortArray reads byte pairs in the
 * platform's native order and ignores a trailing odd byte. shortArrayToByteArray always writes the
 * low byte first, so a round trip through both only gives back the same samples on little-endian
 * hardware.
 */
package com.zenvaria.opus.lib.utils

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.experimental.and

object Uilts {
     fun byteArrayToShortArray(byteArray: ByteArray): ShortArray {
        val shortArray = ShortArray(byteArray.size / 2)

        // Wrap the byte array in a ByteBuffer and then retrieve the short values
        val byteBuffer = ByteBuffer.wrap(byteArray).order(ByteOrder.nativeOrder())
        byteBuffer.asShortBuffer().get(shortArray)

        return shortArray
    }

    fun shortArrayToByteArray(shortArray: ShortArray): ByteArray {
        val byteArray = ByteArray(shortArray.size * 2)
        for (i in shortArray.indices) {
            val index = i * 2
            // Masking with 0xFFFF.toShort(), which is -1, leaves the sample unchanged. For the
            // sample 0x1234 this writes 0x34 here and 0x12 at index + 1, and for -2 it writes 0xFE
            // and then 0xFF.
            byteArray[index] = (shortArray[i] and 0xFFFF.toShort()).toLong().toByte()
            byteArray[index + 1] = (shortArray[i] and 0xFFFF.toShort()).toLong().shr(8).toByte()
        }
        return byteArray
    }
}
