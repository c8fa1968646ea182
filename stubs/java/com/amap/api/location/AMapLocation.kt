// Stand-in for AMap's location result (com.amap.api:location): a position with the city it lies in.
package com.amap.api.location

import android.location.Location

class AMapLocation(fix: Location?) : Location(fix ?: Location("amap")) {
    companion object {
        const val LOCATION_SUCCESS = 0
        const val ERROR_CODE_FAILURE_LOCATION = 4
    }

    var city: String = ""
    var errorCode = LOCATION_SUCCESS
    var errorInfo = "success"
}
