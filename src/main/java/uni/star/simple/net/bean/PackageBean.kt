/*
 * Pairs a package name with the URL it is downloaded from.
 */
package uni.star.simple.net.bean

class PackageBean(
    var package_name:String?,
    var download_url:String?)
