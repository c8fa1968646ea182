package com.valtatix.biaoyin.data.model

/**
 * 申诉详情
 */
data class RefundAppealDetail(
    val id: Long,  //申诉id
    val skuId: Long,  //商品skuId
    val itemId: Long,  //商品id
    val itemName: String?,  //商品名称
    val operateId: Long,  //申诉操作人员
    val orderNo: String,  //退款单号
    val subOrderNo: String,  //子订单编号
    val supplierId: Long,  //供应商id
    val appealContent: String?,  //申诉内容
    val appealPicUrls: String?,  //申诉图片
    val appealReason: String?,  //申诉理由
    val appealStatus: Int,  //申诉处理状态(0-申诉中 1-供应商接受申诉 2-运营介入申诉 3-供应商上传凭证)
    val buyerId: Long, //采购人员id
    val createTime: Long, //创建时间
    val editTime: Long,  //求购编辑时间
    val proofTime: Long,  //双方协商的时间
    val proofContent: String?,  //双方协商的内容
    val proofPicUrls: String?,  //双方协商的凭证
    val proofReason: String?  //双方协商的理由
)
