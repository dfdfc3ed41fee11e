/*
 * Pairs a time string with an ArrayList of PointItemBean entries, both nullable.
 */
package uni.star.simple.net.bean

import java.util.ArrayList

class AssembleBean(
        var time: String?,
        var list: ArrayList<PointItemBean>?
)
