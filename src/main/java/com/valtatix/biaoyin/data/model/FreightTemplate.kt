package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.toJson

import java.io.Serializable

class FreightTemplate : Serializable {
    var id = 0L
    var templateName: String? = ""  //运费模板名称
    var postageCode: String? = ""   //商家服务站点编号
    var pinkageCode: String? = ""   //菜鸟物流模板编号
    /**
     * Only 0, 1 and 2 are defined here; other values name no charge type.
     */
    var chargeType = 0              //计费类型 0：按件数计费；1 按重量计费；2 按体积计费
    var firstPrice = 0.0            //首重价格 非包邮时必须
    var nextPrice = 0.0             //续重价格 非包邮时必须
    var supplierId = 0L             //供应商ID
    var isDefault = false           //是否默认运费模板

    /**
     * Logging or string concatenation prints the whole template as JSON.
     */
    override fun toString() = toJson(this)
}
