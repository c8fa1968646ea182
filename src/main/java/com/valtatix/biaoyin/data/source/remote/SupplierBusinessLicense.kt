/*
 * Holds a supplier's business licence name, number and image, each defaulting to empty.
 */
package com.valtatix.biaoyin.data.source.remote

class SupplierBusinessLicense {

    // 营业执照名称
    var licenseName = ""

    // 营业执照编号
    var licenseNo = ""

    // 营业执照图片
    var licenseImg = ""
}
