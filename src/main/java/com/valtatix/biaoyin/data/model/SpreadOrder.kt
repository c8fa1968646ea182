package com.valtatix.biaoyin.data.model

/**
 * 商品分销收益对象
 * @param amount 数量
 * @param subOrderNo 订单编号
 * @param avatar 买家头像
 * @param buyerName 买家名称
 * @param commissionStatus 佣金状态
 * @param createTime 创建时间
 * @param itemName 商品名称
 * @param itemPic 商品图片
 * @param itemPrice 商品价格
 * @param sellPrice 出售价格
 * @param totalCommission 总佣金
 */
data class SpreadOrder(
    val amount: Int,
    val subOrderNo: String,
    val avatar: String,
    val buyerName: String,
    val commissionStatus: Int,
    val createTime: Long,
    val itemName: String,
    val itemPic: String,
    val itemPrice: Double,
    val sellPrice: Double,
    val totalCommission: Double
) {
    /**
     * 分销状态
     * 0=已失效 3=待结算 7=已结算
     */
    fun statusDesc() = when (commissionStatus) {
        // Codes other than 0, 3 or 7 fall to the else branch and give an empty label.
        0 -> "已失效"
        3 -> "待结算"
        7 -> "已结算"
        else -> ""
    }
}
