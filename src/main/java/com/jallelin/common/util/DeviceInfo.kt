/*
 * Gathers device facts for the app: build fields, the ABI list, the Android ID, the app name, a
 * MAC address, a persistent UDID, and checks for root, emulator and screen size. Most lookups read
 * Build or system services through BaseApplication.requireApp(). The MAC path tries wlan0 first,
 * then the interface that holds the first local address without a colon, then WifiManager. Each
 * source falls back to a fixed placeholder string that the validity check rejects. The UDID path
 * keeps one value both in the volatile cachedUdid and in PreferenceStore under UDID_KEY, and
 * saveUdid fills both whenever a new value is generated.
 */
package com.jallelin.common.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.annotation.RequiresPermission

import com.jallelin.common.ccc.base.BaseApplication

import java.io.File
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration
import java.util.Locale
import java.util.UUID

object DeviceInfo {

    /**
     * Preference key under which saveUdid stores the UDID and getUdidWithPrefix reads it back.
     */
    private const val UDID_KEY = "KEY_UDID"

    /**
     * 获取手机平台编码，端侧ABI
     */
    fun getSupportedAbis(): Array<String>? {
        // API 21 and later expose the full ABI list; older releases give only a primary ABI and an
        // optional second one, and the second is left out when it is empty.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Build.SUPPORTED_ABIS
        } else {
            val abi2 = Build.CPU_ABI2
            if (!TextUtils.isEmpty(abi2)) {
                arrayOf(Build.CPU_ABI, abi2)
            } else {
                arrayOf(Build.CPU_ABI)
            }
        }
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String {
        // Returns an empty string when the setting is null or equals the one rejected constant, so
        // generateUdid only has to test for emptiness.
        return Settings.Secure.getString(BaseApplication.requireApp().contentResolver, Settings.Secure.ANDROID_ID)?.takeUnless { it == "9774d56d682e549c" }
            ?: ""
    }

    /**
     * 获取应用名
     */
    fun getAppName(): String? {
        // Reads the label through its resource id from applicationInfo; the result is null when
        // getPackageInfo fails.
        return getPackageInfo()?.let { BaseApplication.requireApp().resources.getString(it.applicationInfo.labelRes) }
    }

    fun getPackageInfo(): PackageInfo? {
        // Looks up this app's own package with no extra flags; any exception from the package
        // manager yields null.
        return try {
            BaseApplication.requireApp().packageManager.getPackageInfo(BaseApplication.requireApp().packageName, 0)
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * 获取设备Device
     */
    fun getDeviceName(): String {
        return Build.DEVICE
    }

    fun refreshMacAddress(): String {
        val macAddress = getMacAddress()
        // getMacAddress returns an empty string only when all three sources fail; in that case,
        // and only with Wi-Fi off, the radio is switched on and then off before one retry.
        if (macAddress == "" && !isWifiOn()) {
            //wifi没打开的情况下,先打开再关闭一次wifi,然后重新获取mac地址
            setWifiState(true)
            setWifiState(false)
            return getMacAddress()
        }
        return macAddress;
    }

    @RequiresPermission(allOf = [Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET])
    fun getMacAddress(vararg excepts: String): String {
        // 先尝试匹配出wlan0
        val wlan0MacAddress = getWlan0MacAddress()
        // With no excepts, a source counts as valid unless it returns the placeholder; with
        // excepts given, only the listed strings are rejected.
        if (isValidMacAddress(wlan0MacAddress, *excepts)) {
            return wlan0MacAddress
        }

        // 遍历网络接口匹配
        val macByLocalIp = getMacByLocalIp()
        if (isValidMacAddress(macByLocalIp, *excepts)) {
            return macByLocalIp
        }

        val wifiInfoMacAddress = getWifiInfoMacAddress()
        if (isValidMacAddress(wifiInfoMacAddress, *excepts)) {
            return wifiInfoMacAddress
        }
        // An empty string signals that no source produced an accepted value, which
        // refreshMacAddress checks for.
        return ""
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getModel(): String {
        // Trims the name, then strips all inner whitespace, so " Pixel 7 " becomes "Pixel7"; a
        // null model becomes an empty string.
        return Build.MODEL?.trim { it <= ' ' }?.replace("\\s*".toRegex(), "") ?: ""
    }

    /**
     * 获取SdkInt。
     */
    fun getSdkInt(): Int {
        return Build.VERSION.SDK_INT
    }

    /**
     * 获取Android版本号
     */
    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * @return [getUdidWithPrefix("", true)]
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getUdid(): String? {
        return getUdidWithPrefix("", true)
    }

    /**
     * 获取UDID
     * @param prefix 前缀
     * @param useCache 是否允许从缓存中获取udid
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getUdidWithPrefix(prefix: String, useCache: Boolean): String? {
        // Bypassing the cache always generates and saves a fresh value, which overwrites both
        // cachedUdid and the stored one.
        if (!useCache) {
            return generateUdid(prefix)
        } else if (cachedUdid == null) {
            // Double-checked locking on the class, together with the volatile field, keeps
            // concurrent first callers from loading or creating the UDID at the same time.
            synchronized(DeviceInfo::class.java) {
                if (cachedUdid == null) {
                    // A stored value wins over generation, and prefix is ignored whenever a cached
                    // or stored value exists.
                    val storedUdid = PreferenceStore.getStringOrDefault(UDID_KEY, null)
                    if (null != storedUdid) {
                        cachedUdid = storedUdid
                    } else {
                        // generateUdid goes through saveUdid, so later calls find the new value in
                        // cachedUdid.
                        return generateUdid(prefix)
                    }
                }
            }
        }
        return cachedUdid
    }

    /**
     * 是否是Root设备
     */
    fun isRooted(): Boolean {
        // Checks for a file named su in each listed directory, such as /system/xbin/su; the first
        // hit returns true.
        val su = arrayOf("/system/bin/",
                "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/",
                "/data/local/bin/", "/data/local/", "/system/sbin/", "/usr/bin/", "/vendor/bin/")
        su.forEach {
            if (File("${it}su").exists()) {
                return true
            }
        }
        return false
    }

    /**
     * @return 是否是模拟器
     */
    fun isEmulator(): Boolean {
        // First stage: the fingerprint, model, manufacturer, brand, device and product strings are
        // matched against known emulator markers.
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.lowercase(Locale.getDefault()).contains("vbox")
                || Build.FINGERPRINT.lowercase(Locale.getDefault()).contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT == "google_sdk") {
            return true
        }

        val telephonyManager = BaseApplication.requireApp().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val operatorName = (telephonyManager?.networkOperatorName ?: "").lowercase(Locale.getDefault())
        // Second stage: a network operator name of "android" counts as an emulator; a missing
        // telephony service gives an empty name.
        if (operatorName == "android") {
            return true
        }

        // Final stage: a device with no activity that can handle a dial intent is treated as an
        // emulator.
        val intent = Intent().apply {
            data = Uri.parse("tel:123456")
            action = Intent.ACTION_DIAL
        }
        return BaseApplication.requireApp().packageManager.run {
            intent.resolveActivity(this)
        } == null
    }

    /**
     * @return 是否为大屏设备
     */
    fun isLargeScreen(): Boolean {
        // The infix and binds tighter than >=, so the masked size class is what gets compared,
        // giving true for large and xlarge layouts in the system configuration.
        return Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }


    /**
     * Returns the first address that is not loopback and has no colon, skipping interfaces that
     * are down; it returns null when there is none or when enumeration throws.
     */
    private fun getLocalInetAddress(): InetAddress? {
        try {
            val enNetI = NetworkInterface.getNetworkInterfaces()
            while (enNetI.hasMoreElements()) {
                val netI: NetworkInterface = enNetI.nextElement()
                if (!netI.isUp) {
                    continue
                }
                val enumIpAddr: Enumeration<*> = netI.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement() as InetAddress

                    if (!inetAddress.isLoopbackAddress
                            && inetAddress.hostAddress.indexOf(':') < 0) {
                        return inetAddress
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        return null
    }

    private fun getMacByLocalIp(): String {
        try {
            val address = getLocalInetAddress()
            if (address != null) {
                // Finds the interface that owns that address, then formats its hardware address
                // the same way as getWlan0MacAddress.
                val networkInterface = NetworkInterface.getByInetAddress(address)
                if (networkInterface != null) {
                    val hardwareAddress = networkInterface.hardwareAddress
                    if (hardwareAddress != null && hardwareAddress.isNotEmpty()) {
                        val buf = StringBuilder()
                        for (b in hardwareAddress) {
                            // Each byte becomes two lowercase hex digits and a colon; %x prints a
                            // negative Byte as unsigned, so 0xAB gives "ab:".
                            buf.append(String.format("%02x:", b))
                        }
                        // Drops the trailing colon, so six bytes give a 17-character string such
                        // as "0a:1b:2c:3d:4e:5f".
                        return buf.substring(0, buf.length - 1)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Placeholder returned on every failure path; isValidMacAddress rejects it when no excepts
        // are given.
        return "02:00:00:00:00:00"
    }

    private fun getWlan0MacAddress(): String {
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements()) {
                val networkInterface = networkInterfaces.nextElement()
                // Matches the interface name case-insensitively; a match without a hardware
                // address is skipped and the search goes on.
                if (networkInterface != null && networkInterface.name.equals("wlan0", ignoreCase = true)) {
                    val byteAddressArray = networkInterface.hardwareAddress
                    if (byteAddressArray != null && byteAddressArray.isNotEmpty()) {
                        val buf = StringBuilder()
                        for (b in byteAddressArray) {
                            buf.append(String.format("%02x:", b))
                        }
                        return buf.substring(0, buf.length - 1)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "02:00:00:00:00:00"
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun getWifiInfoMacAddress(): String {
        try {
            val wifi = BaseApplication.requireApp().applicationContext.getSystemService(Context.WIFI_SERVICE)
            if (wifi != null) {
                val info = (wifi as? WifiManager)?.connectionInfo
                if (info != null) {
                    // Third and last MAC source: the connection info reported by WifiManager.
                    return info.macAddress
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "02:00:00:00:00:00"
    }

    private fun buildUdid(prefix: String, id: String): String {
        // An empty id yields a random UUID, while a non-empty id yields a name-based UUID from its
        // bytes, so the same Android ID always maps to the same UDID; hyphens are removed, leaving
        // 32 hex digits after the prefix.
        return if (id == "") {
            prefix + UUID.randomUUID().toString().replace("-", "")
        } else {
            prefix + UUID.nameUUIDFromBytes(id.toByteArray()).toString().replace("-", "")
        }
    }

    private fun generateUdid(prefix: String): String? {
        try {
            val androidId = getAndroidId()
            if (!TextUtils.isEmpty(androidId)) {
                // Marker "2" means the UDID comes from the Android ID, so with prefix "x" the
                // result is "x2" followed by 32 hex digits.
                return saveUdid(prefix + "2", androidId)
            }
        } catch (ignored: Exception) {
        }
        // Marker "9" means no Android ID was available and the value is random.
        return saveUdid(prefix + "9", "")
    }

    private fun isWifiOn(): Boolean {
        val wifi = BaseApplication.requireApp().getSystemService(Context.WIFI_SERVICE)
        if (wifi != null) {
            // A missing service, or one that is not a WifiManager, counts as Wi-Fi off.
            return (wifi as? WifiManager)?.isWifiEnabled ?: false
        }
        return false
    }

    private fun isValidMacAddress(address: String, vararg excepts: String): Boolean {
        return if (excepts.isEmpty()) {
            "02:00:00:00:00:00" != address
        } else {
            // Rejects the address when any entry in excepts matches it exactly.
            !(excepts.count { it == address } > 0)
        }
    }

    /**
     * Volatile so that the unlocked first check in getUdidWithPrefix sees a value written by
     * another thread.
     */
    @Volatile
    private var cachedUdid: String? = null

    private fun saveUdid(prefix: String, id: String): String {
        val udid = buildUdid(prefix, id)
        // Writes the cache and the store together, so both give the same value on later calls.
        cachedUdid = udid
        PreferenceStore.putString(UDID_KEY, udid)
        return udid
    }

    @RequiresPermission(Manifest.permission.CHANGE_WIFI_STATE)
    private fun setWifiState(enabled: Boolean) {
        val wifi = BaseApplication.requireApp().getSystemService(Context.WIFI_SERVICE)
        if (wifi != null) {
            val mWifiManager = wifi as? WifiManager
            mWifiManager?.run {
                // Calls setWifiEnabled only when the requested state differs from the current one.
                if (enabled != isWifiEnabled) setWifiEnabled(enabled)
                else return
            }
        }
    }

}
