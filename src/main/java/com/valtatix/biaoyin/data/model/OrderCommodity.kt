package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.toJson
import java.io.Serializable

/**
 * 订单中的商品
 */
class OrderCommodity : Serializable {
    var id: Long = 0 //ID
    var orderNo: String = "" //订单编号
    var itemId: Long = 0 //商品id
    var itemName: String = "" //商品名称
    var skuId: Long = 0 //sku 对应的ID
    var skuGroupCode: String = "" //sku组合编码
    var skuValue: String = "" //当前sku的值
    var supplierId: Long = 0 //供应商编号
    var quantity: Int = 0 //商品销售数量
    var costPrice: Double = 0.0 //商品进货单价
    var sellPrice: Double = 0.0 //商品销售单价
    var createTime: Long = 0 //创建时间
    var skuCouponPrice: Double = 0.0 //商品优惠后单价
    var weight: String? = null //商品重量
    var orderStatus: Int = 0 //订单状态
    var orderReturnStatus: Int = 0 //退货状态
    var confirmReceiveTimeOverSevenDay: Boolean = false //确认收货是否已超过七天
    var sevenDaysNoReason: Boolean = false //是否支持7天无理由退货
    var buyerId: Long = 0 //买家id
    var commentFlag: Int = 0 //评论标志
    var subOrderNo: String = "" //子订单号

    var picUrl: String = "" //商品图片


    /**
     * Reads only sevenDaysNoReason. Whether seven days since confirmed receipt have passed is held
     * in confirmReceiveTimeOverSevenDay and is not checked here.
     */
    fun is7DayNoReasonRefund(): Boolean {
        return sevenDaysNoReason
    }

    val is7DayNoReasonRefund: Boolean
        @JvmName("is7DayNoReasonRefundValue") get() = is7DayNoReasonRefund()

    /**
     * JSON replaces the default text. As a plain class, equality stays by identity, not by fields.
     */
    override fun toString(): String {
        return toJson(this)
    }
}
