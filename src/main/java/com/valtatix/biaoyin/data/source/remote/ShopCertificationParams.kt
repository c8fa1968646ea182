/*
 * Shop certification request that pairs supplier info with a business license, which defaults to
 * null.
 */
package com.valtatix.biaoyin.data.source.remote

data class ShopCertificationParams(
    val supplier: SupplierInfo,
    val supplierAttestation: SupplierBusinessLicense? = null
)
