/*
 * Holds one mutable, nullable video path string.
 */
package uni.star.simple.net.body

class VideoBean(var path: String?) {
}
