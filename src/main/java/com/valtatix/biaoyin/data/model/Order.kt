/*
 * Holds one order's consignee, pricing, status and sub-order data as a mutable, Serializable data
 * class. Its toString goes through toJson, and address() joins the four address parts into one
 * line.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.toJson
import java.io.Serializable

/**
 * Generated equals, hashCode and copy use every constructor property, including subOrderList. Java
 * serialization also writes that list, so its elements must be serializable too.
 */
data class Order(
    var id: Long = 0,
    var orderNo: String = "", //订单编号
    var freightPrice: Double = 0.0,//运费
    var consigneeProvince: String? = null, //收件人省
    var consigneeCity: String? = null,//收件人市
    var consigneeArea: String? = null,//收件人县
    var consigneeAddress: String? = null,//收件人详细地址
    var consigneeName: String = "",//收件人姓名
    var consigneeTele: String = "",//收件人电话
    var identityCard: String? = null, //身份证号
    var couponPrice: Double = 0.0, //优惠券金额
    var hasReturn: Boolean = false, //是否有退货商品
    var orderAbstract: String? = null,//订单摘要
    var buyerId: String = "",//用户编号
    var buyerRemark: String? = null,//买家的备注
    var createTime: Long = 0,// 创建时间
    var itemPrice: Double = 0.0, // 商品总额
    var payPrice: Double = 0.0,// 实付金额
    var orderStatus: Int = 0,//订单状态
    var orderType: Int = 0,//订单类型
    var payType: Int = 0, //支付方式
    var subOrderNum: Int = 0,//子订单数量
    var inviteId: String? = null, //邀请方用户编号
    var subOrderList: List<SubOrder>? = null//订单内商品
) : Serializable {


    /**
     * 当前订单对应对象json格式
     */
    override fun toString(): String {
        return toJson(this)
    }

    fun address(): String {
        // Parts are joined with no separator, and a null part prints as "null": a null city with
        // province "A" gives "Anull…".
        return "$consigneeProvince$consigneeCity$consigneeArea$consigneeAddress"
    }

}
