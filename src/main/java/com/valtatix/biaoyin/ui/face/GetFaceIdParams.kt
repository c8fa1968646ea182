/*
 * Request body for queryFaceId. getFaceId fills every field except the two sourcePhoto fields,
 * which keep their defaults, and toString returns the JSON form.
 */
package com.valtatix.biaoyin.ui.face

import com.valtatix.biaoyin.extension.toJson

class GetFaceIdParams {
    var webankAppId = ""
    var orderNo = ""
    var name = ""
    var idNo = ""
    var userId = ""
    var sourcePhotoStr = ""
    var sourcePhotoType = "2"
    var version = ""
    var sign = ""

    override fun toString() = toJson()

}
