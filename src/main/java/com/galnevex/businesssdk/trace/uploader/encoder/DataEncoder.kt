/*
 * Turns FormattedData into an upload payload: the global JSON's UTF-8 byte length goes into two
 * bytes, then those bytes, the global JSON and the event text are GZIP-compressed into one stream,
 * and the compressed bytes are XORed with a repeating key. A reader must undo the steps in reverse
 * order: XOR, gunzip, read the two length bytes, then split global from event data.
 */
package com.galnevex.businesssdk.trace.uploader.encoder

import com.galnevex.businesssdk.trace.uploader.formatter.FormattedData

import java.io.ByteArrayOutputStream
import java.nio.ByteOrder
import java.util.zip.GZIPOutputStream

/**
 * 数据编码器
 * 提供XOR加密和压缩功能
 */
internal class DataEncoder {

    private companion object {
        // 加密密钥
        private val ENCRYPTION_KEY: ByteArray = "<encryption-key>".toByteArray(Charsets.UTF_8)
    }

    /**
     * 对字节数组中的每个字节执行按位异或运算，以加密或解密数据
     * 
     * @param in 待加密或解密的输入字节数组
     * @return 加密或解密后的字节数组
     */
    private fun xorEncrypt(`in`: ByteArray): ByteArray {
        val out = ByteArray(`in`.size)
        out.indices.forEach { i ->
            out[i] = (ENCRYPTION_KEY[i % ENCRYPTION_KEY.size].toInt() xor `in`[i].toInt()).toByte()
        }
        return out
    }

    /**
     * 将global的长度转换为两个字节
     * 
     * @param length global字段的长度
     * @return 长度的两个字节
     */
    private fun getLengthAsLittleEndian(length: Short): ByteArray {
        val result = ByteArray(2)
        // Only the low 16 bits are kept; for example, length 300 (0x012C) gives 2C 01 on a
        // little-endian host.
        result[0] = (length.toInt() and 0xFF).toByte() // 低字节
        result[1] = (length.toInt() shr 8 and 0xFF).toByte() // 高字节
        // 大端字节序的主机上交换两个字节
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            // On a big-endian host the bytes are swapped, so the high byte comes first.
            return byteArrayOf(result[1], result[0])
        }
        return result
    }

    /**
     * 将global数据和事件数据用GZIP压缩
     * 前两个字节存储global数据的长度
     * 
     * @param globalJson 全局数据JSON字符串
     * @param globalLength 全局数据长度
     * @param data 事件数据字节数组
     * @return 压缩后的字节数组
     */
    private fun compress(globalJson: String, globalLength: Short, data: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()

        try {
            GZIPOutputStream(out).use { gzip ->
                // 写入2位的长度
                val lengthAsLittleEndian = getLengthAsLittleEndian(globalLength)
                gzip.write(lengthAsLittleEndian)
                gzip.flush()

                // 写入global数据
                val globalBytes = globalJson.toByteArray(Charsets.UTF_8)
                gzip.write(globalBytes)
                gzip.flush()

                // 写入event数据
                gzip.write(data)
                gzip.flush()
            }
            // The stream is read only after use has closed the GZIP stream, so the trailer is
            // already written.
            return out.toByteArray()
        } catch (e: Exception) {
            // Any failure reaches the caller of encode as an unchecked exception.
            throw RuntimeException("数据压缩失败", e)
        }
    }

    /**
     * 编码并生成payload
     * 
     * @param data 格式化后的数据
     * @return 编码后的字节数组
     */
    fun encode(data: FormattedData): ByteArray {
        // 计算global字段的长度
        val globalLength = data.globalJson.toByteArray(Charsets.UTF_8).size.toShort()
        val eventBytes = data.eventData.toByteArray(Charsets.UTF_8)
        
        // 使用Gzip压缩
        val compressedData = compress(data.globalJson, globalLength, eventBytes)
        
        // 使用XOR加密
        return xorEncrypt(compressedData)
    }
}
