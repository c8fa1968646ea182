/*
 * Context helpers for short and long toasts, resource lookups, starting screens, copying text and
 * reading app and device state. The toast and copy helpers take a nullable receiver and do nothing
 * on null. Every screen start goes through the private launch, which adds the new-task flag when
 * the context is not an Activity.
 */
package com.valtatix.biaoyin.extension

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat

///////////////////////////////////////////////////////////////////////////
// Toast
///////////////////////////////////////////////////////////////////////////

fun Context?.toast(hint: String?) {
    // With a null receiver the let block is skipped and no toast is built.
    this?.let { Toast.makeText(it, hint, Toast.LENGTH_SHORT).show() }
}

fun Context?.toast(@StringRes resId: Int) {
    this?.let { Toast.makeText(it, resId, Toast.LENGTH_SHORT).show() }
}

fun Context?.longToast(hint: String?) {
    this?.let { Toast.makeText(it, hint, Toast.LENGTH_LONG).show() }
}

fun showLongToast(context: Context?, hint: String?) = context.longToast(hint)

///////////////////////////////////////////////////////////////////////////
// 资源
///////////////////////////////////////////////////////////////////////////

fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

/**
 * The !! turns a null drawable into a NullPointerException here instead of at the caller.
 */
fun Context.drawable(@DrawableRes id: Int): Drawable = ContextCompat.getDrawable(this, id)!!

fun Context.string(@StringRes id: Int): String = getString(id)

fun Context.screenSize(): DisplayMetrics = resources.displayMetrics

///////////////////////////////////////////////////////////////////////////
// 页面跳转
///////////////////////////////////////////////////////////////////////////

fun Context.start(cls: Class<out Activity>) = launch(Intent(this, cls))

/**
 * 打开本应用的系统设置页（开启权限）
 */
fun Context.openAppDetail() {
    launch(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
}

/**
 * 打开拨号页
 */
fun Context.openDial(phone: String) {
    launch(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
}

/**
 * 非 Activity 的 Context 需要新任务栈
 */
private fun Context.launch(intent: Intent) {
    // Starting an activity from a non-Activity context, such as the application, without
    // FLAG_ACTIVITY_NEW_TASK throws, so the flag is added only in that case.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

///////////////////////////////////////////////////////////////////////////
// 剪贴板
///////////////////////////////////////////////////////////////////////////

/** 返回是否已复制，可直接作为长按监听的返回值 */
fun String?.copyToClip(context: Context?): Boolean {
    // Null text or a null context returns false before the clipboard is touched, so no toast
    // appears.
    if (this == null || context == null) return false
    val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    manager.setPrimaryClip(ClipData.newPlainText("text", this))
    context.toast("复制成功")
    return true
}

///////////////////////////////////////////////////////////////////////////
// 应用与设备状态
///////////////////////////////////////////////////////////////////////////

fun Context.versionName(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

/**
 * PackageInfoCompat returns the full long version code, with the major part in the upper 32 bits.
 */
fun Context.versionCode(): Long = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))

/**
 * activeNetworkInfo is null when no network is active, and null compared with true gives false.
 */
@Suppress("DEPRECATION")
fun Context.isNetworkConnected(): Boolean =
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

/**
 * 是否已授予外部存储读写权限
 */
fun Context.checkExternalPermission(): Boolean =
    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).all {
        // Both permissions must be granted; one denied makes all() false.
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

/**
 * Looper.myLooper() is null on a thread without a looper, so such threads count as not main.
 */
fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
