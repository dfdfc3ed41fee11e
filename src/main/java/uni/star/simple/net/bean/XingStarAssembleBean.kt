/*
 * Groups a nullable time String with a nullable ArrayList of XingStarItemBean entries.
 */
package uni.star.simple.net.bean

import java.util.ArrayList

class XingStarAssembleBean(time: String?, list: ArrayList<XingStarItemBean>?) {

    var time = time
    var list = list
}
