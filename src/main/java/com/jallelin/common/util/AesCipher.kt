/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode, carrying ciphertext as hex. makeKey and
 * makeIv turn strings into 16-character values by the same steps, and both public methods build
 * the IV identically, so decrypt recovers what encrypt produced only under the same key string.
 * HexUtils converts between bytes and text on each side.
 */
package com.jallelin.common.util

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-128 CBC加解密工具类
 */
object AesCipher {
    /**
     *加密方式
     */
    private const val transformation = "AES/CBC/PKCS7Padding"

    /**
     * 生成iv
     */
    private fun makeIv(ivStr: String?): IvParameterSpec {
        val inivStr  = ivStr ?: ""

        val buffer = StringBuffer(16)
        buffer.append(inivStr)
        while (buffer.length < 16) {
            buffer.append(0)
        }
        if (buffer.length > 16) {
            buffer.setLength(16)
        }

        var byte: ByteArray? = null
        try {
            byte = buffer.toString().toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return IvParameterSpec(byte)
    }

    /**
     * 生成key
     */
    private fun makeKey(keyStr: String?): SecretKeySpec {
        val inkeyStr  = keyStr ?: ""

        val buffer = StringBuffer(16)
        buffer.append(inkeyStr)
        // Pads with the digit '0' (append(0) writes the character, not a zero byte) and cuts at
        // 16, so key "abc" becomes "abc0000000000000"; makeIv follows the same steps.
        while (buffer.length < 16) {
            buffer.append(0)
        }
        if (buffer.length > 16) {
            buffer.setLength(16)
        }

        var byte: ByteArray? = null
        try {
            // The cut counts characters, so the array is 16 bytes only when every kept character
            // is one byte in UTF-8, which Kotlin's toByteArray uses by default.
            byte = buffer.toString().toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return SecretKeySpec(byte, "AES")
    }

    /**
     * 解密操作
     *
     * @param data 密文(Hex字串)
     * @param key 密钥
     * @return 原文 或 Null（异常时）
     */
    fun decrypt(data: String?, key: String?): String? {
        // Null or empty data or key skips the cipher and returns data unchanged.
        if (data.isNullOrEmpty() || key.isNullOrEmpty()) {
            return data
        }

        try {
            val byteData = HexUtils.hexToBytes(data)

            val skeySpec = makeKey(key)

            val cipher = Cipher.getInstance(transformation)
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, makeIv(""))
            val result = cipher.doFinal(byteData)

            return String(result, Charsets.UTF_8)
        } catch (e: Exception) {
            // Any failure, such as non-hex text or a padding mismatch under another key, is
            // printed and turns into null.
            e.printStackTrace()
            return null
        }
    }

    /**
     * 加密操作
     *
     * @param data 原文
     * @param key 密钥
     * @return 密文(Hex字串) 或 Null（异常时）
     */
    fun encrypt(data: String?, key: String?): String? {
        if (data.isNullOrEmpty() || key.isNullOrEmpty()) {
            return data
        }

        try {
            val skeySpec = makeKey(key)
            val cipher = Cipher.getInstance(transformation)
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, makeIv(""))
            val result = cipher.doFinal(data!!.toByteArray(Charsets.UTF_8))

            return HexUtils.bytesToHex(result)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
