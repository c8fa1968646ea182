/*
 * Keeps settings and cached values in one private SharedPreferences file, named after the app
 * label, and exposes each key as a read-write property. Absent keys read as an empty string, zero,
 * true or a fixed default host. Most writes go through the set operator from the extension
 * package, while user, lastHost and clear commit synchronously and log whether the commit
 * succeeded. The shared instance comes from Xml.get(), and clear() drops it so that the next get()
 * builds a new one.
 */
package com.valtatix.biaoyin.data.source.local

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.extension.set
import com.valtatix.biaoyin.util.MiaoXiLog

class Xml {

    companion object {
        private var instance: Xml? = null
        /**
         * Evaluated once when the companion is initialized, so the file name follows the label
         * App.config() gives at that moment.
         */
        private val PREFERENCES_NAME = App.config().label() + ".xml"
        private const val KEY_USER = "user"
        private const val KEY_IS_FIRST_START = "isFirstStart"
        private const val KEY_IS_FIRST_OPEN_SLIDABLE_LIVE = "isFirstOpenSlidableLive"
        private const val KEY_TRACE_ID = "traceId"
        private const val KEY_TRACE_ID_CREATE_TIME = "traceIdCreateTime"
        private const val KEY_SEARCH_HISTORY = "searchHistory"
        private const val KEY_APK_DOWNLOAD_ID = "apkDownloadId"
        private const val KEY_STARTUP_ADVERTISEMENT = "startupAdvertisement"
        private const val KEY_LAST_HOST = "lastHost"

        fun get(): Xml {
            if (instance == null) {
                instance = Xml()
            }

            return instance!!
        }
    }

    /**
     * Fetched on first property access, so App.context must be ready by then rather than when Xml
     * is constructed.
     */
    private val preferences: SharedPreferences by lazy {
        App.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    var user: String
        get() = preferences.getString(KEY_USER, "") ?: ""
        @SuppressLint("ApplySharedPref")
        set(value) {
            // commit() writes before returning, so the logged result shows whether the user was
            // actually saved.
            val result = preferences.edit().putString(KEY_USER, value).commit()
            MiaoXiLog.d("Save user to xml: $result")
        }

    var isFirstStart: Boolean
        get() = preferences.getBoolean(KEY_IS_FIRST_START, true)
        set(value) {
            preferences[KEY_IS_FIRST_START] = value
        }

    var isFirstOpenSlidableLive: Boolean
        get() = preferences.getBoolean(KEY_IS_FIRST_OPEN_SLIDABLE_LIVE, true)
        set(value) {
            preferences[KEY_IS_FIRST_OPEN_SLIDABLE_LIVE] = value
        }

    var traceId: String
        get() = preferences.getString(KEY_TRACE_ID, "") ?: ""
        set(value) {
            preferences[KEY_TRACE_ID] = value
        }

    var traceIdCreateTime: Long
        get() = preferences.getLong(KEY_TRACE_ID_CREATE_TIME, 0)
        set(value) {
            preferences[KEY_TRACE_ID_CREATE_TIME] = value
        }

    var searchHistory: String
        get() = preferences.getString(KEY_SEARCH_HISTORY, "") ?: ""
        set(value) {
            preferences[KEY_SEARCH_HISTORY] = value
        }

    var apkDownloadId: Long
        get() = preferences.getLong(KEY_APK_DOWNLOAD_ID, 0)
        set(value) {
            preferences[KEY_APK_DOWNLOAD_ID] = value
        }

    var startupAdvertisement :String
        get()  = preferences.getString(KEY_STARTUP_ADVERTISEMENT, "") ?: ""
        set(value) {
            preferences[KEY_STARTUP_ADVERTISEMENT] = value
        }

    var lastHost: String
        get() = preferences.getString(KEY_LAST_HOST, "https://api.host.example") ?: "https://api.host.example"
        @SuppressLint("ApplySharedPref")
        set(value) {
            val result = preferences.edit().putString(KEY_LAST_HOST, value).commit()
            MiaoXiLog.d("Save host to xml: $result, $value")
        }

    // The same values in the isX()/getX()/setX() form some callers use.
    @JvmName("readFirstStart") fun isFirstStart() = isFirstStart
    /**
     * JvmName gives these functions JVM names that do not clash with the property accessors of the
     * same signature, such as isFirstStart and getTraceId.
     */
    @JvmName("writeFirstStart") fun setFirstStart(value: Boolean) { isFirstStart = value }
    @JvmName("readTraceId") fun getTraceId() = traceId
    @JvmName("writeTraceId") fun setTraceId(value: String) { traceId = value }
    @JvmName("readTraceIdCreateTime") fun getTraceIdCreateTime() = traceIdCreateTime
    @JvmName("writeTraceIdCreateTime") fun setTraceIdCreateTime(value: Long) { traceIdCreateTime = value }
    /**
     * Only setters exist for these three values, and reads go through the properties.
     */
    @JvmName("writeApkDownloadId") fun setApkDownloadId(value: Long) { apkDownloadId = value }
    @JvmName("writeStartupAdvertisement") fun setStartupAdvertisement(value: String) { startupAdvertisement = value }
    @JvmName("writeLastHost") fun setLastHost(value: String) { lastHost = value }

    @SuppressLint("ApplySharedPref")
    fun clear() {
        val result = preferences.edit().clear().commit()
        MiaoXiLog.d("Clear xml: $result")
        // After clearing, the next get() creates a fresh Xml whose preferences are looked up again
        // lazily.
        instance = null
    }

}
