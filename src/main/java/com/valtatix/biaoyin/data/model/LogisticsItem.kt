/*
 * Mutable logistics record whose fields are set after construction; its one method builds display
 * text from the company code and logisticsNo.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.data.manager.ChooseManager

class LogisticsItem {
    var id: Long = 0                        // 物流id
    var skuId: Long = 0                     // 商品id
    var logisticsCompany: String? = null    // 物流公司名称
    var logisticsCompanyCode: String? = null    // 物流公司编码
    var logisticsNo: String? = null        // 物流订单号
    var logisticsDetail: String? = null     // 物流路由信息
    var received: Boolean = false           // 是否签收
    var subscript: Int? = null              // 标识物流的下标
    var createTime: Long = 0                // 创建物流的日期
    var editTime: Long = 0                  // 更改物流的日期
    var lastUpdateDate: Long = 0            // 最后一次更新物流的时间
    var orderItemSkuList: List<OrderCommodity>? = null         // 商品列表
    var subOrderNo: String = ""             // 子订单编号

    /**
     * 返回拼接的物流公司及订单号
     */
    fun logisticsCompanyAndNo(): String {
        // A null or empty company code yields an empty string even when logisticsNo is set, so no
        // name lookup runs.
        return if (logisticsCompanyCode.isNullOrEmpty()) {
            ""
        } else {
            // The !! is covered by the check above; a null logisticsNo is appended as the text
            // null.
            ChooseManager.getLogisticsCompanyName(logisticsCompanyCode!!) + ": " + logisticsNo
        }
    }

}
