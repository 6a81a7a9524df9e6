/*
 * Receives each frame of decoded PCM, as bytes, from LXOpusCodec.
 */
package com.zenvaria.opus.lib.listener

interface OpusDecodeListener {
    fun opusDecodeFinish(opusDecode: ByteArray)
}
