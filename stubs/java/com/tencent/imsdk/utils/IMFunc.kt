// Stand-in for Tencent IM's IMFunc (com.tencent.imsdk:imsdk, native code that can't load here): the phone brand
// checks that choose a vendor push channel.
package com.tencent.imsdk.utils

import android.os.Build

object IMFunc {
    private fun brand(vararg names: String) =
        names.any { it.equals(Build.BRAND, true) || it.equals(Build.MANUFACTURER, true) }

    @JvmStatic
    fun isBrandXiaoMi() = brand("xiaomi", "redmi")

    @JvmStatic
    fun isBrandHuawei() = brand("huawei", "honor")

    @JvmStatic
    fun isBrandOppo() = brand("oppo", "realme", "oneplus")

    @JvmStatic
    fun isBrandVivo() = brand("vivo")
}
