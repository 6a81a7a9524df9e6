package fm.qingting.common.digest

/**
 * 字节与十六进制字符串的转换
 */
object Digits {
    /**
     * 字节数组转十六进制字符串，如 upperCase = true、separator = ":" 时为 AA:BB:CC
     */
    @JvmStatic
    fun bytesToHex(bytes: ByteArray, upperCase: Boolean, separator: String): String {
        val format = if (upperCase) "%02X" else "%02x"
        return bytes.joinToString(separator) { format.format(it) }
    }
}
