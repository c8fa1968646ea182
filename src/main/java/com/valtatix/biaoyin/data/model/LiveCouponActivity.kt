/*
 * Holds one coupon handout in a live room, with its mode settings kept as JSON text in feature.
 * newDurationOption and newPasswordOption build JSON using the keys that durationTime,
 * passwordTime and command parse back. They do not assign feature themselves, so the caller must
 * store the result there. Reading never throws: a null or empty feature, bad JSON or a missing key
 * yields 0 or an empty string.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.toJson
import java.io.Serializable
import org.json.JSONObject

class LiveCouponActivity : Serializable{
    var id: Long = 0//id
    var couponId: Long = 0   //优惠券模板id
    var couponName: String = ""  //优惠券名字
    var couponVO: Coupon? = null  //优惠券
    var liveId: Long = 0   //直播间Id
    /**
     * Compared with the companion TYPE_ constants, and any other value gives an empty typeDesc.
     */
    var liveActivityType: Int = 0   //活动方式
    var sendNum: Int = 0    //发放数量
    var feature: String? = ""     //特征
    var createTime: Long = 0

    fun newDurationOption(time: Int): String {
        val json = JSONObject()
        json.put("watchTime", time)
        return json.toString()
    }

    fun newPasswordOption(time: Int, pwd: String): String {
        val json = JSONObject()
        json.put("workTime", time)
        json.put("command", pwd)
        return json.toString()
    }

    val passwordTime: Int get() {
        return getDuration("workTime")
    }

    val durationTime: Int get() {
        return getDuration("watchTime")
    }

    /**
     * Parses feature again on every read, and any parse error or missing key is swallowed, giving
     * an empty string.
     */
    val command: String get() {
        if (feature.isNullOrEmpty()) {
            return ""
        }
        var command = ""
        try {
            command = JSONObject(feature).getString("command")
        } catch (e: Exception) {
        }
        return command
    }

    /**
     * For example, a feature of {"watchTime":60} gives 60 for watchTime but 0 for workTime,
     * because the missing key throws inside the try.
     */
    private fun getDuration(name: String): Int {
        if (feature.isNullOrEmpty()) {
            return 0
        }
        var time = 0
        try {
            time = JSONObject(feature).getInt(name)
        } catch (e: Exception) {
        }
        return time
    }

    fun typeDesc(): String {
        return when (liveActivityType) {
            TYPE_FULL_SCREEN -> "全屏抢券"
            TYPE_DURATION -> "时长领券"
            TYPE_SHARE -> "分享领券"
            TYPE_PASSWORD -> "口令抢券"
            else -> ""
        }
    }

    val isFullScreenCoupon: Boolean get() {
        return TYPE_FULL_SCREEN == liveActivityType
    }

    override fun toString(): String {
        return this.toJson()
    }


    companion object {
        /**
         * 全屏抢券
         */
        const val TYPE_FULL_SCREEN = 1
        /**
         * 时长领券
         */
        const val TYPE_DURATION = 2
        /**
         * 分享领券
         */
        const val TYPE_SHARE = 3
        /**
         * 口令抢券
         */
        const val TYPE_PASSWORD = 4

    }
}
