package com.valtatix.biaoyin.data.model

/**
 * 商品特性：Commodity.itemFeatures（JSON 数组）中的一项。代码只解析列表，不读其中任何字段。
 */
class CommodityFeature
