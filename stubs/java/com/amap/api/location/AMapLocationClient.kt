// Stand-in for AMap's location SDK (com.amap.api:location), which asks AMap's cloud for the position and the city: here the
// device's last known position comes from Android's LocationManager and its city from Android's Geocoder.
package com.amap.api.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

class AMapLocationClient(private val context: Context) {
    private var option: AMapLocationClientOption? = null
    private var listener: AMapLocationListener? = null
    private var started = false

    /**
     * The option is only stored and never read: unlike AMap's SDK, which locates by the set mode
     * and keeps sending fixes unless once-location is set, this stub sends one fix per
     * startLocation call.
     */
    fun setLocationOption(option: AMapLocationClientOption?) {
        this.option = option
    }

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    @SuppressLint("MissingPermission")
    fun startLocation() {
        started = true
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fix = try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
        val location = AMapLocation(fix)
        if (fix == null) {
            location.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION
            location.errorInfo = "定位失败"
        } else {
            location.city = try {
                @Suppress("DEPRECATION")
                Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1)?.firstOrNull()?.locality ?: ""
            } catch (e: Exception) {
                ""
            }
        }
        Handler(Looper.getMainLooper()).post { if (started) listener?.onLocationChanged(location) }
    }

    fun stopLocation() {
        started = false
    }

    fun onDestroy() {
        stopLocation()
        listener = null
    }
}
