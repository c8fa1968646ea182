/*
 * Mutable holder for a business licence's name, number and image, with every field defaulting to
 * an empty string.
 */
package com.valtatix.biaoyin.data.source.api

class SupplierBusinessLicense {

    /**
     * 营业执照名称
     */
    var licenseName:String = ""

    /**
     * 营业执照编号
     */
    var licenseNo:String = ""

    /**
     * 营业执照图片
     */
    var licenseImg:String = ""

}
