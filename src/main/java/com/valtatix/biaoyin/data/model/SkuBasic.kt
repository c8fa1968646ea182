/*
 * Serializable, subclassable holder of mutable SKU price, stock, picture and group values.
 */
package com.valtatix.biaoyin.data.model

import java.io.Serializable

open class SkuBasic : Serializable{
    /**
     * Fields default to zero or empty strings and are never null.
     */
    var salePrice = 0.0
    var storageNum = 0
    var picUrl = ""
    var skuGroupCode = ""
    var skuValue = ""
}
