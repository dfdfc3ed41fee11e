/*
 * Wraps one app-private SharedPreferences file, opened lazily from the application on first use,
 * in typed read and write calls. Each getter without a default delegates to its OrDefault twin
 * with a fixed fallback, and each writer opens an editor, changes one key and saves with apply.
 */
package com.jallelin.common.util

import android.content.Context
import android.content.SharedPreferences
import com.jallelin.common.ccc.base.BaseApplication

object PreferenceStore {

    /**
     * Opened on first access, so BaseApplication.requireApp() must already return the application
     * by then.
     */
    private val prefs: SharedPreferences by lazy {
        BaseApplication.requireApp().getSharedPreferences(
            "ruina_sp", Context.MODE_PRIVATE
        )
    }

    private fun getPreferences(): SharedPreferences = prefs

    /**
     * Removes every key in this preferences file, not just keys written through this object.
     */
    fun clear() {
        getPreferences().edit().clear().apply()
    }

    fun contains(key: String): Boolean {
        return getPreferences().contains(key)
    }

    fun getAll(): MutableMap<String?, *>? {
        return getPreferences().all
    }

    fun getBoolean(key: String): Boolean {
        return getBooleanOrDefault(key, false)
    }

    fun getBooleanOrDefault(key: String, defaultValue: Boolean): Boolean {
        return getPreferences().getBoolean(key, defaultValue)
    }

    /**
     * Numeric getters fall back to -1, so a stored -1 can't be told apart from a missing key;
     * check contains when that matters.
     */
    fun getFloat(key: String): Float {
        return getFloatOrDefault(key, -1f)
    }

    fun getFloatOrDefault(key: String, defaultValue: Float): Float {
        return getPreferences().getFloat(key, defaultValue)
    }

    fun getInt(key: String): Int {
        return getIntOrDefault(key, -1)
    }

    fun getIntOrDefault(key: String, defaultValue: Int): Int {
        return getPreferences().getInt(key, defaultValue)
    }

    fun getLong(key: String): Long {
        return getLongOrDefault(key, -1L)
    }

    fun getLongOrDefault(key: String, defaultValue: Long): Long {
        return getPreferences().getLong(key, defaultValue)
    }

    /**
     * A missing key reads as an empty string, while a key stored as null was removed by the editor
     * and also reads as the fallback.
     */
    fun getString(key: String): String? {
        return getStringOrDefault(key, "")
    }

    fun getStringOrDefault(key: String, defaultValue: String?): String? {
        return getPreferences().getString(key, defaultValue)
    }

    fun getStringSet(key: String): MutableSet<String?>? {
        return getStringSetOrDefault(key, emptySet())
    }

    /**
     * SharedPreferences requires that the returned set not be modified; copy it before changing
     * and writing it back.
     */
    fun getStringSetOrDefault(key: String, defaultValue: Set<String?>?): MutableSet<String?>? {
        return getPreferences().getStringSet(key, defaultValue)
    }

    /**
     * apply updates the in-memory map at once and writes to disk in the background, so a get right
     * after a put already sees the new value.
     */
    fun putFloat(key: String, value: Float) {
        getPreferences().edit().putFloat(key, value).apply()
    }

    fun putInt(key: String, value: Int) {
        getPreferences().edit().putInt(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        getPreferences().edit().putLong(key, value).apply()
    }

    fun putString(key: String, value: String?) {
        getPreferences().edit().putString(key, value).apply()
    }

    fun putStringSet(key: String, value: MutableSet<String?>?) {
        getPreferences().edit().putStringSet(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        getPreferences().edit().putBoolean(key, value).apply()
    }

    fun remove(key: String) {
        getPreferences().edit().remove(key).apply()
    }
}
