/*
 * Serializable result of queryFaceId; getFaceId reports success only when faceId is non-empty.
 */
package com.valtatix.biaoyin.ui.face

import java.io.Serializable

class GetFaceIdResult: Serializable {
    var bizSeqNo = ""
    var orderNo = ""
    var faceId = ""
}
