/*
 * Holds one sub-order's buyer, supplier, price, item, logistics and consignee fields, and builds
 * display text from them. Item count comes from orderItemSkuList. The address helpers join the
 * consignee parts. summary() combines the item count with freightDesc(). toString() delegates to
 * the toJson extension.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.extension.toJson

import java.io.Serializable

class SubOrder : Serializable {
    var id: Long = 0
    var orderType: Int = 0
    var createTime: Long = 0
    var statusUpdateTime: Long? = 0
    var buyerId: String = ""
    var buyerName: String = ""
    var orderStatus: Int = 0
    var orderNum: Int = 0
    var supplierId: Long = 0
    var supplierName: String = ""
    var orderNo: String = ""
    var subOrderNo: String = ""
    var whId: String = ""
    var itemPrice: Double = 0.0
    var freightPrice: Double = 0.0
    var itemWeight: String? = null
    var inviteId: String? = null
    var headImg: String? = null
    var identityCard: String? = null
    var orderItemSkuList: List<OrderCommodity>? = null
    var logisticsItemList: List<LogisticsItem>? = null
    var notLogisticsItemSkuList: List<OrderCommodity>? = null
    var couponMemberList: List<Coupon>? = null

    var useCoupon: Boolean = false
    var subCouponPrice: Double = 0.0

    // Shipping Info
    var consigneeName: String = ""
    var consigneeTele: String = ""
    var consigneeProvince: String? = ""
    var consigneeCity: String? = ""
    var consigneeArea: String? = ""
    var consigneeAddress: String? = ""

    var remark: String? = null

    /**
     * Sums quantity over orderItemSkuList; a null or empty list returns 0, and quantities 2 and 3
     * give 5.
     */
    fun totalCommodityCount(): Int {
        var count = 0
        if (orderItemSkuList.isNullOrEmpty()) return count
        orderItemSkuList?.forEach { commodity ->
            count += commodity.quantity
        }
        return count
    }

    /**
     * Adds only itemPrice and freightPrice, so 10.0 and 5.0 give 15.0.
     */
    fun totalPrice(): Double = itemPrice + freightPrice

    override fun toString(): String = this.toJson()

    /**
     * Joins the four parts with no separator; a null part appears as the text "null" in the Kotlin
     * string template.
     */
    fun address(): String = "$consigneeProvince$consigneeCity$consigneeArea$consigneeAddress"

    /**
     * Puts name and phone on the first line and the joined address on the second, followed by a
     * trailing space.
     */
    fun copyAddress(): String = "$consigneeName $consigneeTele\n${address()} "

    fun summary(): String {
        return "共${totalCommodityCount()}件商品(${freightDesc()})合计："
    }

    fun freightDesc(): String {
        val f = freightPrice
        // Any freight below 0.01 counts as none, so tiny floating-point remainders still get the
        // fixed label.
        if (f < 0.01) return "包邮"
        return "含运费：${f.replace()}"
    }
}
