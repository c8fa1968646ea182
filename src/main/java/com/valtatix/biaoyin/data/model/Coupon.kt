/*
 * Describes a coupon with its value, threshold, validity rule and grant and receive counts, and
 * turns these into display text. validityDesc picks a date range or a day-count sentence from
 * timeType. conditionsDesc switches on isNoThreshold, and summary derives the remaining count. The
 * companion holds the type, status and limit codes plus describers for type and validity codes.
 * couponId and couponMemberId split the two ids by whether couponId is set.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.replace
import java.io.Serializable

class Coupon : Serializable {

    var id: Long = 0
    var couponId: Long? = null  //优惠券id (优惠券id 上面的id 是 优惠券id)

    //通用
    var name = ""
    var couponType = 0
    var timeType = 0
    var couponPrice = 0.0
    var thresholdPrice = 0.0
    var startDate: Long? = 0
    var endDate: Long? = 0
    var limitDays: Int? = 0
    var grantNum = 0
    var limitReceiveNum = 0

    //前端会优先显示的优惠券
    var frontShow = false
    var transfer = false
    var fromTransfer = false

    //当前用户是否使用了
    var used = false

    var itemIds: String? = ""

    //	统计相关
    var receiveNum = 0
    var userReceiveNum = 0


    var supplierId = 0L
    var supplierName: String = ""
    var remark: String? = ""


    /**
     * When couponId is positive, it holds the coupon id and id holds the member's record. For
     * example, couponId 55 and id 9 give 55 here and 9 from couponMemberId, while a null or 0
     * couponId gives 9 here and member id 0.
     */
    fun couponId(): Long = if (couponId != null && couponId!! > 0) couponId!! else id

    fun couponMemberId(): Long = if (couponId != null && couponId!! > 0) id else 0

    /**
     * 是否无门槛
     */
    fun isNoThreshold(): Boolean {
        // Only an exact 0.0 threshold counts as no threshold; any other amount makes
        // conditionsDesc show the 满 text.
        return thresholdPrice == 0.0
    }

    val isNoThreshold: Boolean
        /**
         * The JvmName keeps this getter from clashing with the isNoThreshold() function, since
         * both would otherwise compile to the same JVM method.
         */
        @JvmName("isNoThresholdValue") get() = isNoThreshold()

    /**
     * Type 0 formats both dates with the given pattern, type 1 builds a sentence from limitDays,
     * and any other timeType gives an empty string.
     */
    fun validityDesc(pattern: String = PATTERN_VALIDITY): String {
        return when (timeType) {
            VALIDITY_TYPE_FIXED -> {
                startDate.format(pattern) + " - " + endDate.format(pattern)
            }

            VALIDITY_TYPE_DAY -> {
                "领券当日生效，" + limitDays + "天内可用"
            }
            else -> {
                ""
            }
        }
    }

    fun summary(): String {
        // Remaining is grantNum minus receiveNum, so 100 granted and 30 received prints 剩余:70.
        return "已领取:" + receiveNum + "张  剩余:" + (grantNum - receiveNum) + "张"
    }

    fun conditionsDesc(): String {
        return if (isNoThreshold()) {
            "无使用门槛"
        } else {
            "满" + thresholdPrice.replace() + "使用"
        }
    }


    companion object {
        const val PATTERN_VALIDITY_SHORT = "yyyy.MM.dd"
        const val PATTERN_VALIDITY = "yyyy.MM.dd HH:mm"
        /**
         * 每次生成优惠券 最大数
         */
        const val CREATE_MAX_SIZE = 1000 * 10
        /**
         * 每个用户 最大领取此优惠券数量
         */
        const val USER_LIMIT_MAX_SIZE = 10
        /**
         * 最大价格
         */
        const val MAX_AMOUNT = 1000


        /**
         * 平台商品通用
         */
        const val TYPE_PLATFORM = 10

        /**
         * 平台商品中的指定商品可用
         */
        const val TYPE_PLATFORM_COMMODITY = 11

        /**
         * 本店商品通用
         */
        const val TYPE_SHOP = 20


        const val TYPE_COMMODITY = 21
        /**
         * 最大可添加的商品数
         */
        const val MAX_CHOOSE_COMMODITY_SIZE = 20

        /**
         * 用户 未使用
         */
        const val USER_STATUS_NOT_USED = 1

        /**
         * 用户 已使用
         */
        const val USER_STATUS_USED = 2
        /**
         * 用户 已过期
         */
        const val USER_STATUS_EXPIRED = 3

        /**
         * 固定时间
         */
        const val VALIDITY_TYPE_FIXED = 0


        /**
         * 领券当日生效，%s天内可用
         */
        const val VALIDITY_TYPE_DAY = 1

        /**
         * 固定时间最多间隔
         */
        const val MAX_VALIDITY_DAY = 7

        /**
         * 未开始
         */
        const val STATUS_NOT_START = 0

        /**
         * 已开始
         */
        const val STATUS_START = 1

        /**
         * 已结束
         */
        const val STATUS_END = 2

        fun validityTypeDesc(type: Int): String {

            return when (type) {
                VALIDITY_TYPE_FIXED -> {
                    "固定时间"
                }
                VALIDITY_TYPE_DAY -> {
                    "领券当日开始计算有效期"
                }
                else -> {
                    ""
                }
            }
        }

        fun typeDesc(type: Int): String {
            return when (type) {
                TYPE_PLATFORM -> {
                    "平台商品通用"
                }
                // Platform-commodity and shop-commodity types share one description, so the text
                // alone does not tell them apart; unknown codes give an empty string.
                TYPE_PLATFORM_COMMODITY, TYPE_COMMODITY -> {
                    "指定商品可用"
                }
                TYPE_SHOP -> {
                    "本店商品通用"
                }

                else -> {
                    ""
                }

            }
        }
    }

}
