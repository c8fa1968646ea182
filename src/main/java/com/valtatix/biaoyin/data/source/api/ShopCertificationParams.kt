package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.source.remote.SupplierInfo

/**
 * 供应商信息
 * @param supplier 供应商资料
 * @param supplierAttestation 供应商营业执照
 */
data class ShopCertificationParams(
    val supplier: SupplierInfo,
    val supplierAttestation: SupplierBusinessLicense? = null
)
