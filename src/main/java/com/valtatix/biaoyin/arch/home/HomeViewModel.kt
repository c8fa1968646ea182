/*
 * Holds the home screen's banner and custom-module results in SingleLiveData and fills them by
 * passing GlobalApi calls to AppViewModel.execute; it also sizes the banner from the screen width.
 */
package com.valtatix.biaoyin.arch.home

import android.content.Context

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.source.api.GlobalApi
import com.valtatix.biaoyin.data.source.api.HomeBannerResponse
import com.valtatix.biaoyin.data.source.api.QueryCustomModuleResponse
import com.valtatix.biaoyin.extension.getDp
import com.valtatix.biaoyin.extension.screenSize

/**
 * 首页
 */

class HomeViewModel : AppViewModel() {
    val banner = SingleLiveData<HomeBannerResponse>()
    val customModule = SingleLiveData<QueryCustomModuleResponse>()

    /**
     * JvmName avoids a JVM signature clash with the getters Kotlin already generates for the
     * banner and customModule properties.
     */
    @JvmName("bannerData") fun getBanner() = banner
    @JvmName("customModuleData") fun getCustomModule() = customModule

    fun queryBanner() {
        execute(banner, api = { GlobalApi.get().queryBanner(0) })
    }

    fun queryCustomModule() {
        execute(customModule, api = { GlobalApi.get().queryCustomModule() })
    }

    fun bannerHeight(context: Context): Int {
        // Multiplying before dividing keeps Int precision: a width of 1020 gives 1020 * 140 / 355
        // = 402, while 140 / 355 on its own would be 0.
        val screenWidthPixels = context.screenSize().widthPixels - 20.getDp()
        return screenWidthPixels * 140 / 355
    }
}
