/*
 * Share data from the server, and every field is nullable, so callers must handle missing values.
 */
package com.valtatix.biaoyin.data.source.remote

data class ShareResponse(
    val miniQrCodeUrl: String?,
    val path: String?,
    val userName: String?
)
