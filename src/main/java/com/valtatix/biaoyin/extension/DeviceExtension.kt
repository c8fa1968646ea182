/*
 * Reads build properties and the secure Android ID. Context.id() joins them into one device
 * string, and the last part falls back to a random UUID when the ID is empty.
 */
package com.valtatix.biaoyin.extension

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.UUID

/**
 * [UUID]
 */
fun uuid(): String {
    return UUID.randomUUID().toString()
}

/**
 * android品牌.
 */
fun brand(): String {
    return Build.BRAND
}

/**
 * android型号.
 */
fun model(): String {
    return Build.MODEL
}

/**
 * android sdk.
 */
fun sdkVersion(): Int {
    return Build.VERSION.SDK_INT
}

/**
 * android用户版本
 */
fun userVersion(): String {
    return Build.VERSION.RELEASE
}

/**
 * 设备硬件信息.
 */
fun hardware(): String {
    return Build.HARDWARE
}

/**
 * getAndroidId
 * @receiver Context
 * @return String
 */
@SuppressLint("HardwareIds")
fun Context.androidId(): String {
    // Elvis turns a null from the settings provider into an empty string, which id() treats as
    // missing.
    return Settings.Secure.getString(
        contentResolver,
        Settings.Secure.ANDROID_ID
    ) ?: ""
}

/**
 * 设备的唯一ID.
 * @receiver Context
 * @return String
 */
fun Context.id(): String {
    var android_id = androidId()
    if (android_id.isEmpty()) {
        // A new UUID is made on every call, so without an Android ID the result changes each time.
        android_id = uuid()
    }
    // For example, SDK 34 and release 14 give "-34-14-" in the middle, and the ID follows an
    // underscore rather than a dash.
    return "${brand()}-${model()}-${sdkVersion()}-${userVersion()}-${hardware()}_$android_id"
}
