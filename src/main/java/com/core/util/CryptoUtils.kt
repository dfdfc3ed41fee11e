/*
 * Provides hashing and symmetric-cipher helpers built on the standard Java security and crypto
 * APIs. Every digest goes through the private digest method with an algorithm name, and hex and
 * String overloads wrap it; the file digests instead map the file read-only and hash it in one
 * pass. Every cipher call goes through crypt, which builds the key and Cipher from one of the
 * three mutable transformation fields, so reassigning a field changes every later call. Failures
 * are printed and come back as null or empty arrays instead of exceptions, except where a !! is
 * applied first.
 */
package com.core.util

import com.jallelin.common.util.HexUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object CryptoUtils {
    private const val DES_ALGORITHM = "DES"
    private const val DESEDE_ALGORITHM = "DESede"
    private const val AES_ALGORITHM = "AES"

    /**
     * Read by every DES call when it runs; with NoPadding the cipher adds nothing, so input to
     * doFinal must be a multiple of the 8-byte block or crypt returns null.
     */
    var desTransformation = DES_ALGORITHM + "/ECB/NoPadding"

    /**
     * Used by every DESede call in the same way; a reassignment applies to all later calls.
     */
    var desedeTransformation = DESEDE_ALGORITHM + "/ECB/NoPadding"

    /**
     * AES counterpart; with NoPadding the input must be a multiple of the 16-byte block.
     */
    var aesTransformation = AES_ALGORITHM + "/ECB/NoPadding"

    /**
     * Helper method for calculating the message digest for a given file.
     *
     * @param filePath the path to the file
     * @return the MD5 message digest byte array for the specified file
     */
    @JvmStatic
    fun md5OfFilePath(filePath: String?): ByteArray? {
        // File(null) throws NullPointerException, so a null path escapes as an exception instead
        // of a null digest.
        return md5OfFile(File(filePath))
    }

    /**
     * Helper method for calculating the hexadecimal value of the message digest
     * for a given file.
     *
     * @param file the file
     * @return the MD5 message digest hexadecimal value for the specified file
     */
    @JvmStatic
    fun md5HexOfFile(file: File): String {
        // A null digest, such as for a missing file, gives an empty string; on success md5OfFile
        // runs twice, so the file is mapped and hashed twice.
        return if (md5OfFile(file) != null) HexUtils.bytesToHex(md5OfFile(file)!!) else ""
    }

    /**
     * Helper method for calculating the hexadecimal value of the message digest
     * for a given file.
     *
     * @param filePath the path to the file
     * @return the MD5 message digest hexadecimal value for the specified file
     */
    @JvmStatic
    fun md5HexOfFilePath(filePath: String?): String {
        return md5HexOfFile(File(filePath))
    }

    @JvmStatic
    fun md5Hex(data: String): String {
        // Kotlin's toByteArray encodes as UTF-8, so the hex depends on that charset.
        return md5Hex(data.toByteArray())
    }

    @JvmStatic
    fun md5SaltedHex(data: String, salt: String): String {
        // The salt is appended after the data: data "ab" and salt "cd" hash the string "abcd".
        val dataAndSalt = data + salt
        return HexUtils.bytesToHex(md5(dataAndSalt.toByteArray()))
    }

    @JvmStatic
    fun md5Hex(data: ByteArray?): String {
        return HexUtils.bytesToHex(md5(data))
    }

    @JvmStatic
    fun md5SaltedHex(data: ByteArray, salt: ByteArray): String {
        // For 2 data bytes and 3 salt bytes this allocates 5; the salt lands at indexes 2 to 4,
        // matching the String overload for ASCII input.
        val dataAndSalt = ByteArray(data.size + salt.size)
        System.arraycopy(data, 0, dataAndSalt, 0, data.size)
        System.arraycopy(salt, 0, dataAndSalt, data.size, salt.size)
        return HexUtils.bytesToHex(md5(dataAndSalt))
    }

    /**
     * Each digest wrapper below only names its algorithm for digest; hex overloads convert the
     * result, and String overloads encode as UTF-8 first.
     */
    @JvmStatic
    fun sha1(data: ByteArray?): ByteArray {
        return digest(data, "SHA-1")
    }

    @JvmStatic
    fun sha1Hex(data: String): String {
        return sha1Hex(data.toByteArray())
    }

    @JvmStatic
    fun sha1Hex(data: ByteArray?): String {
        return HexUtils.bytesToHex(sha1(data))
    }

    @JvmStatic
    fun sha224(data: ByteArray?): ByteArray {
        return digest(data, "SHA-224")
    }

    @JvmStatic
    fun sha224Hex(data: String): String {
        return sha224Hex(data.toByteArray())
    }

    @JvmStatic
    fun sha224Hex(data: ByteArray?): String {
        return HexUtils.bytesToHex(sha224(data))
    }

    @JvmStatic
    fun sha256(data: ByteArray?): ByteArray {
        return digest(data, "SHA-256")
    }

    @JvmStatic
    fun sha256Hex(data: String): String {
        return sha256Hex(data.toByteArray())
    }

    @JvmStatic
    fun sha256Hex(data: ByteArray?): String {
        return HexUtils.bytesToHex(sha256(data))
    }

    @JvmStatic
    fun sha384(data: ByteArray?): ByteArray {
        return digest(data, "SHA-384")
    }

    @JvmStatic
    fun sha384Hex(data: String): String {
        return sha384Hex(data.toByteArray())
    }

    @JvmStatic
    fun sha384Hex(data: ByteArray?): String {
        return HexUtils.bytesToHex(sha384(data))
    }

    @JvmStatic
    fun sha512(data: ByteArray?): ByteArray {
        return digest(data, "SHA-512")
    }

    @JvmStatic
    fun sha512Hex(data: String): String {
        return sha512Hex(data.toByteArray())
    }

    @JvmStatic
    fun sha512Hex(data: ByteArray?): String {
        return HexUtils.bytesToHex(sha512(data))
    }

    /**
     * Runs one whole-buffer cipher pass: builds the key from raw bytes, starts the mode chosen by
     * isEncrypt, and returns the doFinal output, or null on any failure.
     */
    @JvmStatic
    fun crypt(
        data: ByteArray?,
        key: ByteArray?,
        algorithm: String?,
        transformation: String?,
        isEncrypt: Boolean
    ): ByteArray? {
        try {
            // SecretKeySpec rejects a null or empty key with IllegalArgumentException, which the
            // catch below turns into null; key length is checked at init, where AES needs 16, 24
            // or 32 bytes.
            val secretKey = SecretKeySpec(key, algorithm)
            val cipher = Cipher.getInstance(transformation)
            // init and doFinal reject wrong key sizes or misaligned input, and those exceptions
            // land in the same catch.
            cipher.init(
                if (isEncrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE, secretKey, SecureRandom()
            )
            return cipher.doFinal(data)
        } catch (t: Throwable) {
            // Catching Throwable means even errors come back to the caller only as null plus a
            // printed trace.
            t.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun desedeDecrypt(data: ByteArray?, key: ByteArray?): ByteArray? {
        return crypt(data, key, DESEDE_ALGORITHM, desedeTransformation, false)
    }

    @JvmStatic
    fun aesDecrypt(data: ByteArray?, key: ByteArray?): ByteArray? {
        return crypt(data, key, AES_ALGORITHM, aesTransformation, false)
    }

    @JvmStatic
    fun aesDecryptPadded(data: ByteArray?, key: ByteArray?): ByteArray? {
        // The decrypted bytes go to PaddingUtils.unpad; a null from a failed decrypt is handed to
        // unpad as is.
        return PaddingUtils.unpad(aesDecrypt(data, key))
    }

    @JvmStatic
    fun desDecryptPadded(data: ByteArray?, key: ByteArray?): ByteArray? {
        return PaddingUtils.unpad(desDecrypt(data, key))
    }

    @JvmStatic
    fun desedeDecryptPadded(data: ByteArray?, key: ByteArray?): ByteArray? {
        return PaddingUtils.unpad(desedeDecrypt(data, key))
    }

    @JvmStatic
    fun desDecrypt(data: ByteArray?, key: ByteArray?): ByteArray? {
        return crypt(data, key, DES_ALGORITHM, desTransformation, false)
    }

    @JvmStatic
    fun desedeDecryptHex(data: String?, key: ByteArray?): ByteArray? {
        // data!! throws before crypt is reached, so a null hex string surfaces as
        // NullPointerException instead of a null result.
        return desedeDecrypt(HexUtils.hexToBytes(data!!), key)
    }

    @JvmStatic
    fun aesDecryptHex(data: String?, key: ByteArray?): ByteArray? {
        return aesDecrypt(HexUtils.hexToBytes(data!!), key)
    }

    @JvmStatic
    fun desDecryptHex(data: String?, key: ByteArray?): ByteArray? {
        return desDecrypt(HexUtils.hexToBytes(data!!), key)
    }

    @JvmStatic
    fun desedeEncrypt(data: ByteArray?, key: ByteArray?): ByteArray? {
        return crypt(data, key, DESEDE_ALGORITHM, desedeTransformation, true)
    }

    @JvmStatic
    fun desedeEncryptPadded(data: ByteArray?, key: ByteArray?): ByteArray {
        // Data is padded before encryption so it can meet the NoPadding block rule; a failed
        // encrypt yields an empty array, not null.
        return desedeEncrypt(PaddingUtils.pad(data), key) ?: ByteArray(0)
    }

    @JvmStatic
    fun desedeEncryptHex(data: ByteArray?, key: ByteArray?): String {
        // crypt returns null on failure, so !! turns a failed encrypt into a NullPointerException.
        return HexUtils.bytesToHex(desedeEncrypt(data, key)!!)
    }

    @JvmStatic
    fun aesEncrypt(data: ByteArray?, key: ByteArray?): ByteArray? {
        return crypt(data, key, AES_ALGORITHM, aesTransformation, true)
    }

    @JvmStatic
    fun aesEncryptPadded(data: ByteArray?, key: ByteArray?): ByteArray {
        return aesEncrypt(PaddingUtils.pad(data), key) ?: ByteArray(0)
    }

    @JvmStatic
    fun aesEncryptHex(data: ByteArray?, key: ByteArray?): String {
        return HexUtils.bytesToHex(aesEncrypt(data, key)!!)
    }

    /**
     * Hashes the whole buffer in one update; an unknown algorithm name prints the trace and yields
     * an empty array, which the hex wrappers then convert.
     */
    private fun digest(data: ByteArray?, algorithm: String): ByteArray {
        try {
            val messageDigest = MessageDigest.getInstance(algorithm)
            messageDigest.update(data)
            return messageDigest.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ByteArray(0)
    }

    @JvmStatic
    fun desEncrypt(data: ByteArray?, key: ByteArray?): ByteArray? {
        return crypt(data, key, DES_ALGORITHM, desTransformation, true)
    }

    @JvmStatic
    fun desEncryptPadded(data: ByteArray?, key: ByteArray?): ByteArray {
        return desEncrypt(PaddingUtils.pad(data), key) ?: ByteArray(0)
    }

    @JvmStatic
    fun desEncryptHex(data: ByteArray?, key: ByteArray?): String {
        return HexUtils.bytesToHex(desEncrypt(data, key)!!)
    }

    /**
     * MD2 depends on the installed providers; where it is missing, digest returns an empty array.
     */
    @JvmStatic
    fun md2(data: ByteArray?): ByteArray {
        return digest(data, "MD2")
    }

    @JvmStatic
    fun md2Hex(data: String): String {
        return md2Hex(data.toByteArray())
    }

    @JvmStatic
    fun md2Hex(data: ByteArray?): String {
        return HexUtils.bytesToHex(md2(data))
    }

    @JvmStatic
    fun md5(data: String): ByteArray {
        return md5(data.toByteArray())
    }

    @JvmStatic
    fun md5(data: ByteArray?): ByteArray {
        return digest(data, "MD5")
    }

    @JvmStatic
    fun md5OfFile(file: File): ByteArray? {
        // Declared outside try so that finally can close it; it stays null if opening the file
        // fails.
        var inputStream: FileInputStream? = null
        return try {
            inputStream = FileInputStream(file)
            // Maps the whole file read-only from offset 0 to its length, so the digest covers
            // every byte without reading in chunks.
            val buffer =
                inputStream.channel.map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length()
                )
            val messageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(buffer)
            messageDigest.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } finally {
            // Runs on success and failure alike; CloseUtils.close receives null when the open
            // failed.
            CloseUtils.close(inputStream)
        }
    }
}
