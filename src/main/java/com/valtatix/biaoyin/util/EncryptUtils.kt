/*
 * Hashes text with MD5 and writes the digest as hex.
 */
package com.valtatix.biaoyin.util

import java.security.MessageDigest

object EncryptUtils {

    /**
     * UTF-8 字节的 MD5，返回 32 位大写十六进制字符串。
     */
    fun encryptMD5ToString(data: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(data.toByteArray(Charsets.UTF_8))
        // Masking with 0xFF turns a signed byte such as -1 into 255, printed FF.
        return digest.joinToString("") { String.format("%02X", it.toInt() and 0xFF) }
    }
}
