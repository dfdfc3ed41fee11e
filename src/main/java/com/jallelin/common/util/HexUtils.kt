/*
 * Converts between byte arrays and upper-case hex text, two digits per byte, and parses decimal
 * strings to Long. hexToBytes reads its input two characters at a time through hexToByte.
 */
package com.jallelin.common.util

/**
 * 字节数组和十六进制字符串间的转换工具类
 */
object HexUtils {

    /**
     * 字节数组转16进制字符串
     *
     * @param b 字节数组
     * @return 大写的16进制字符串
     */
    fun bytesToHex(b: ByteArray): String {
        val sb = StringBuilder("")

        var stmp = ""
        for (n in b.indices) {
            // Masking with 0xFF maps signed bytes to 0..255, so -1 gives "ff"; single-digit
            // results get a leading 0, so 10 gives "0a".
            stmp = java.lang.Integer.toHexString(b[n].toInt() and 0xFF)
            sb.append(if (stmp.length % 2 == 1) "0$stmp" else stmp)
        }

        val toHexString = sb.toString().toUpperCase()

        // 把首部和尾部的控制字符去掉
        var haveNonSpace = false
        var begin = 0
        var end = toHexString.length - 1

        // Moves begin forward to the first character above ' ', then end backward to the last one;
        // for an empty array end is -1, the loop never runs and the result is "".
        while (begin <= end) {
            val targetIndex = if (haveNonSpace) end else begin

            val isSpace = toHexString[targetIndex] <= ' '

            if (!haveNonSpace) {
                if (isSpace) {
                    begin++
                } else {
                    // 表示遇到非空格字符
                    haveNonSpace = true
                }
            } else {
                if (isSpace) {
                    end--
                } else {
                    // 表示遇到非空格字符
                    break
                }
            }
        }

        return toHexString.subSequence(begin, end + 1).toString()
    }

    /**
     * 十六进制字符串转byte
     * @param inHex 十六进制字符串
     */
    fun hexToByte(inHex: String): Byte {
        // Values above 127 wrap when narrowed to Byte: "ff" is 255 and becomes -1; non-hex text
        // throws NumberFormatException.
        val hex = inHex.toInt(16)

        return hex.toByte()
    }

    /**
     * 十六进制字符串转字节数组
     * @param inHex 十六进制字符串
     * 不足偶数位时，前补0，如：0xfff -> 0x0fff
     */
    fun hexToBytes(inHex: String): ByteArray {
        var hex = inHex
        var hexlen = hex.length

        val result: ByteArray

        if (hexlen % 2 == 1) {
            // 奇数
            hexlen++
            result = ByteArray(hexlen / 2)
            // Odd length gets a leading 0 so the pairs line up: "fff" becomes "0fff" and yields
            // 0x0F, 0xFF; empty text yields an empty array.
            hex = "0$hex"
        } else {
            // 偶数
            result = ByteArray(hexlen / 2)
        }

        var i = 0
        var j = 0

        while (j < hexlen) {
            result[i] = hexToByte(hex.substring(j, j + 2))

            i++
            j += 2
        }
        return result
    }

    /**
     * A number written in a string (decimal, as timestamps in seconds are sent) as a Long.
     */
    fun toLong(number: String): Long = number.trim().toLong()
}
