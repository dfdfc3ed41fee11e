package com.core.util

/**
 * Zero padding to the cipher block size (16 bytes, a multiple of DES's 8) for the NoPadding
 * transformations of CryptoUtils.
 */
object PaddingUtils {
    private const val blockSize = 16

    fun pad(data: ByteArray?): ByteArray? = data?.copyOf((data.size + blockSize - 1) / blockSize * blockSize)

    fun unpad(data: ByteArray?): ByteArray = data?.copyOf(data.indexOfLast { it != 0.toByte() } + 1) ?: ByteArray(0)
}
