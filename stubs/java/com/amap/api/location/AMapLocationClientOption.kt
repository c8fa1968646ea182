// Stand-in for AMap's location options (com.amap.api:location): kept as set.
package com.amap.api.location

class AMapLocationClientOption {
    enum class AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    var locationMode = AMapLocationMode.Hight_Accuracy
    var httpTimeOut = 30000L
    var isOnceLocation = false
    var isLocationCacheEnable = true
}
