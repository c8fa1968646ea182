/*
 * Holds one revenue detail record as mutable fields that default to zero or an empty string, and
 * is open so it can be subclassed. Its format helper turns a date string from those records into
 * display text.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.add
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.parse

//收益明细-基类
open class RevenueDetail {

    companion object {
        const val SHARE_INCOME = 1 //分享收益
        const val MANAGE_INCOME = 2 //管理收益
        const val LIVE_INCOME = 4 //直播收益
        const val LIVE_CHANNEL_INCOME = 5 //渠道收益
    }

    var id = 0L
    var mid = 0L
    var buyerId = 0L
    var supplierId = 0L //供应商id
    var itemId = 0L //标的物id
    var itemSkuId = 0L //规格id
    var createTime = 0L
    var editTime = 0L
    var benefitType = 0 //类型（101退货分享收益，102退货管理收益，4直播分享收益11,直播分享收益12 ，5 渠道收益）
    var commissionFloor = 0 //收益阶段（1T日，2T+1日）
    var commissionStatus = 0 //收益状态（0审核中 1审核通过待结算，-1审核失败）
    var memberLevel = 0 //直属下级层级（0自己,1下一级）
    var midLevel = 0 //会员层级
    var amount = 0.00 //分享消费金额
    var playNumber = 0.00 //分享消费数量
    var sellPrice = 0.00 //售价
    var totalCommission = 0.00 //收益合计
    var applyDate = ""
    var receiveDate = ""
    
    /**
     * Returns an empty string for null or empty input, so applyDate or receiveDate can be passed
     * unchecked. Otherwise the text goes through the parse, add and format extensions with
     * patterns yyyyMMdd and yyyy-MM-dd.
     */
    fun format(time: String? = null, addDay: Int = 0) : String {
        return when {
            time.isNullOrEmpty() -> ""
            else -> time.parse("yyyyMMdd").add(addDay).format("yyyy-MM-dd")
        }
    }
}
