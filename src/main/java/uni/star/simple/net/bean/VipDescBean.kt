/*
 * Holds a nullable images String and name, both mutable after construction.
 */
package uni.star.simple.net.bean

class VipDescBean(images: String?, name: String?) {

    var images = images
    var name = name
}
