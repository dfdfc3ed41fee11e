/*
 * Wraps BigDecimal arithmetic on decimal strings. Each operation rounds half up to a caller-given
 * number of decimal places and returns BigDecimal.toString(). Every method checks scale >= 0 with
 * require first, so a negative scale throws IllegalArgumentException before any parsing. After
 * that, a null or non-numeric argument makes the BigDecimal constructor throw.
 */
package uni.star.simple.util

import java.math.BigDecimal

object DecimalUtils {
    /**
     * 四舍五入，scale小数点后保留几位
     */
    fun roundString(v: String?, scale: Int):String {
        require(scale >= 0) { "保留的小数位数必须大于零" }
        // For example, roundString("2.345", 2) gives "2.35", and roundString("2", 2) pads the
        // value to "2.00".
        return BigDecimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).toString()
    }
    /**
     * 四舍五入，scale小数点后保留几位
     */
    fun roundDouble(v: Double, scale: Int):Double {
        require(scale >= 0) { "保留的小数位数必须大于零" }
        // Going through v.toString() rounds the double's shortest decimal form, so
        // roundDouble(2.675, 2) gives 2.68. BigDecimal(2.675) would hold a value just below 2.675
        // and round to 2.67.
        return BigDecimal(v.toString()).setScale(scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     *  参数1.2为比较的"值"前者比后者，
     *  0：相等
     * -1：前者小于后者
     *  1：前者大于后者
     */
    fun compare(v1: String?, v2: String?): Int {
        // compareTo ignores scale, so compare("1.0", "1.00") returns 0.
        return BigDecimal(v1).compareTo(BigDecimal(v2))
    }

    /**
     * 提供（相对）精确的加法运算。
     * @return 两个参数的和
     */
    fun add(v1: String?, v2: String?,scale: Int):String {
        require(scale >= 0) { "保留的小数位数必须大于零" }
        val b1 = BigDecimal(v1)
        val b2 = BigDecimal(v2)
        // The sum is exact before rounding, so rounding happens only once: add("0.1", "0.205", 2)
        // gives 0.305 and then "0.31".
        return b1.add(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString()
    }

    /**
     * 提供（相对）精确的减法运算。
     * @return 两个参数的差
     */
    fun subtract(v1: String?, v2: String?,scale: Int):String {
        require(scale >= 0) { "保留的小数位数必须大于零" }
        val b1 = BigDecimal(v1)
        val b2 = BigDecimal(v2)
        return b1.subtract(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString()
    }

    /**
     * 提供（相对）精确的乘法运算。
     * @return 两个参数的积
     */
    fun multiply(v1: String?, v2: String?,scale: Int):String {
        require(scale >= 0) { "保留的小数位数必须大于零" }
        val b1 = BigDecimal(v1)
        val b2 = BigDecimal(v2)
        return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString()
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @return 两个参数的商
     */
    fun divide(v1: String?, v2: String?,scale: Int):String {
        require(scale >= 0) { "保留的小数位数必须大于零" }
        val b1 = BigDecimal(v1)
        val b2 = BigDecimal(v2)
        // The quotient is rounded while dividing, so a non-terminating result such as divide("1",
        // "3", 4) gives "0.3333" instead of throwing. A zero divisor still throws
        // ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toString()
    }
    /**
     * 提供（相对）精确的除法运算。 (取余数)
     * @return 两个参数的余数
     */
    fun remainder(v1: String?, v2: String?,scale: Int):String {
        require(scale >= 0) { "保留的小数位数必须大于零" }
        val b1 = BigDecimal(v1)
        val b2 = BigDecimal(v2)
        // The remainder keeps the sign of v1: remainder("-7", "3", 0) gives "-1".
        return b1.remainder(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString()
    }
}
