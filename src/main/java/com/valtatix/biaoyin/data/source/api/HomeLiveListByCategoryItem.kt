/*
 * Models a mixed list entry made of an Int type code, an optional Live and an optional Banner.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.data.model.Live

data class HomeLiveListByCategoryItem(
    val type: Int,
    val liveObject: Live?,
    val adObject: Banner?
) {
    companion object {
        const val LIVE = 1 //直播
        const val BANNER = 2 //广告位
    }
}
