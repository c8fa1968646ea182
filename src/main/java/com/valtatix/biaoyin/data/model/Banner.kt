/*
 * Serializable banner model whose companion turns a skip type and value into navigation. start
 * parses skipValue as a Long for id-based types, passes it as a URL for H5, and opens customer
 * service for the service type. Live rooms first need a detail query, guarded by a shared flag so
 * a second request is ignored while one is pending; the callback's end hook clears it. Any parsing
 * or navigation exception is caught and reported.
 */
package com.valtatix.biaoyin.data.model

import android.app.Activity
import com.valtatix.biaoyin.app.Sdk
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.data.source.remote.LiveDetailResponse
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.commodity.category.CommodityCategoryActivity
import com.valtatix.biaoyin.ui.commodity.category.CommodityCategoryDetailActivity
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.ui.supplier.ShopActivity
import com.valtatix.biaoyin.util.Report
import java.io.Serializable

data class Banner(
    val id: Long,
    val bannerImg: String?,
    val bannerName: String?,
    val linkUrl: String?,
    val skipType: Int,
    val skipValue: String?
): Serializable {

    /**
     * Prefers bannerImg, falls back to picUrl, and returns "" when both are empty.
     */
    val bannerCover: String get() {
        return if (!bannerImg.isNullOrEmpty()) bannerImg else if (picUrl.isNotEmpty()) picUrl else ""
    }

    companion object{

        const val TYPE_LIVE = 0x00
        const val TYPE_COMMODITY = 0x01
        const val TYPE_SHOP = 0x02
        const val TYPE_H5 = 0x03
        const val TYPE_COMMODITY_CATEGORY = 0x04
        const val TYPE_COMMODITY_CATEGORY_CHILD = 0x05

        /**
         * 七鱼客服
         */
        const val TYPE_QI_YU_SERVICE = 0x0b


        /**
         * Shared by every openLive call; true while a live detail query is in flight.
         */
        private var isQueryLiveDetail = false

        fun start(activity: Activity, skipType: Int?, skipValue: String?){
            // With one of the two null, a null value becomes "", so id-based types throw on toLong
            // and land in the catch.
            if (skipType == null && skipValue == null) return
            try {
                val value = skipValue ?: ""
                // A null or unlisted skipType matches no branch and does nothing.
                when(skipType) {
                    TYPE_LIVE -> openLive(activity, value.toLong())
                    TYPE_COMMODITY -> CommodityActivity.start(activity, value.toLong())
                    TYPE_SHOP -> ShopActivity.start(activity, value.toLong())
                    TYPE_H5 -> WebActivity.start(activity, value, null, true)
                    TYPE_COMMODITY_CATEGORY -> CommodityCategoryActivity.start(activity)
                    TYPE_COMMODITY_CATEGORY_CHILD -> CommodityCategoryDetailActivity.start(activity, value.toLong())
                    TYPE_QI_YU_SERVICE -> Sdk.get().open1688Service(activity)
                }
            } catch (e: Exception) {
                Report.error("Banner跳转异常：${e.message}", e)
            }
        }

        /**
         * 打开直播间
         *
         * @param activity [Activity]
         * @param liveId Long 直播间ID
         */
        private fun openLive(activity: Activity, liveId: Long){
            // A repeat call during a pending query returns silently.
            if (isQueryLiveDetail) return
            isQueryLiveDetail = true
            LiveApi.get().queryLiveDetail(liveId, object: ApiCallback<LiveDetailResponse>(){

                override fun onSuccess(t: LiveDetailResponse?) {
                    super.onSuccess(t)
                    // A null response or null detail both show the failure toast.
                    t?.detail?.let {
                        Live.start(activity, it)
                    } ?: let {
                        activity.toast("查询直播间信息失败")
                    }
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    activity.toast("查询直播间信息失败：$msg")
                }

                override fun end() {
                    // Resetting here lets later banner taps query again after either outcome.
                    isQueryLiveDetail = false
                }
            })
        }
    }

    /**
     * Fallback cover for bannerCover, initialised to "".
     */
    val picUrl: String = ""
}
