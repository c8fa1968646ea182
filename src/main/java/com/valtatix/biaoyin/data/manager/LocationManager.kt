/*
 * Keeps one lazily created instance that wraps an AMap location client, set up for a single
 * high-accuracy fix with a 10 s HTTP timeout and no cached locations. start builds the client when
 * none exists and registers a callback. The callback records the city, forwards the location and
 * then destroys the client, so the next start builds a fresh one. city stays empty until the first
 * callback.
 */
package com.valtatix.biaoyin.data.manager

import android.content.Context

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.valtatix.biaoyin.util.MiaoXiLog

class LocationManager private constructor() {

    companion object {
        private var instance: LocationManager? = null

        fun get(): LocationManager =
                instance ?: LocationManager().also { instance = it }
    }

    var city: String = ""
        private set

    /**
     * The property already compiles to a getCity getter, so this function needs a different JVM
     * name to avoid a signature clash.
     */
    @JvmName("currentCity")
    fun getCity() = city

    private var client: AMapLocationClient? = null

    private var option: AMapLocationClientOption? = null

    private fun init(context: Context) {
        client = AMapLocationClient(context).apply {
            option = AMapLocationClientOption().apply {
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                httpTimeOut = 10000L
                isOnceLocation = true
                isLocationCacheEnable = false
            }
            setLocationOption(option)
        }
    }

    fun start(context: Context, listener: AMapLocationListener? = null) {
        MiaoXiLog.e("LocationManager", "开始定位...")
        if (client == null) {
            init(context)
        }
        client?.run {
            setLocationListener { location ->
                MiaoXiLog.e("LocationManager", "定位成功：${location.city}")
                city = location.city
                listener?.onLocationChanged(location)
                stop()
            }
        }
        client?.startLocation()
    }

    private fun stop() {
        client?.stopLocation()
        client?.onDestroy()
        client = null
        option = null
    }
}
