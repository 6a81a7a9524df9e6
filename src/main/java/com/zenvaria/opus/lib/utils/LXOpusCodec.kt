/*
 * Decodes Opus packets into 16-bit PCM bytes through a shared instance. opusDecoder skips the
 * first 3 bytes, copies at most 40 payload bytes into a fixed buffer, and lazily creates one
 * decoder handle through OpusUtils, keeping it in decoderHandler for later calls. decode asks
 * OpusUtils to fill a sample buffer, trims it to the returned count, converts it with Uilts and
 * passes the bytes to the listener. The listener must be set before the first frame decodes
 * successfully, and all calls share the handle and listener without locking.
 */
package com.zenvaria.opus.lib.utils

import android.util.Log
import com.zenvaria.opus.lib.listener.OpusDecodeListener

class LXOpusCodec {
    private var opusDecodeListener: OpusDecodeListener? = null
    private val TAG = this.javaClass.toString()
    private val DEFAULT_AUDIO_SAMPLE_RATE = 16000
    private val DEFAULT_OPUS_CHANNEL = 1
    private val BUFFER_LENGTH = 40
    private var decoderHandler: Long = -1

    companion object {
        private var opusToPcmUtils: LXOpusCodec? = null
        /**
         * The re-check under the class lock stops two threads that both saw null from each
         * creating an instance.
         */
        fun getInstance(): LXOpusCodec {
            if (opusToPcmUtils == null) {
                synchronized(LXOpusCodec::class.java) {
                    if (opusToPcmUtils == null) {
                        opusToPcmUtils = LXOpusCodec()
                    }
                }
            }
            return opusToPcmUtils!!
        }
    }

    fun setOpusDecodeLinstener(opusDecodeListener: OpusDecodeListener) {
        this.opusDecodeListener = opusDecodeListener
    }

    // opus decode
    fun opusDecoder(opus: ByteArray) {
        // Inputs shorter than 4 bytes are dropped without a log entry or a callback.
        if(opus.size < 4){
            return
        }
        val decode = ByteArray(BUFFER_LENGTH)
        val tntOpusUtils = OpusUtils.getInstance()
        // The payload is read as up to 40 bytes starting at offset 3; shorter inputs leave the rest
        // zero. Exactly 4 bytes decodes an all-zero frame.
        if (opus.size > 4) {
            // For example, a 50-byte input copies min(40, 47) = 40 bytes from offsets 3 to 42, and
            // a 10-byte input copies 7 bytes.
            System.arraycopy(opus, 3, decode, 0, minOf(decode.size, opus.size - 3))
        }
        // If createDecoder returns a negative handle, it is stored unchanged, so the next call
        // tries to create a decoder again.
        if (decoderHandler < 0) {
            decoderHandler = tntOpusUtils.createDecoder(DEFAULT_AUDIO_SAMPLE_RATE, DEFAULT_OPUS_CHANNEL)
        }
        decode(decode, tntOpusUtils, decoderHandler)
    }

    private fun decode(decode: ByteArray, tntOpusUtils: OpusUtils, decoderHandler: Long) {
        // The buffer allows 8 samples per input byte, so 320 for the 40-byte buffer; the count
        // that decode returns says how many of them are filled.
        val pcm = ShortArray(decode.size * 8)
        val pcmSize = tntOpusUtils.decode(decoderHandler, decode, pcm)
        // A zero or negative count is treated as a failure: it is logged and the listener is not
        // called.
        if (pcmSize > 0) {
            val shortNewArray = ShortArray(pcmSize)
            System.arraycopy(pcm, 0, shortNewArray, 0, pcmSize)
            val out = Uilts.shortArrayToByteArray(shortNewArray)
            opusDecodeListener!!.opusDecodeFinish(out)
        } else {
            Log.e(TAG, "opusDecode error : $pcmSize")
        }
    }
}
