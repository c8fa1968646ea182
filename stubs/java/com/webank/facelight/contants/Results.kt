// Stand-in for WeBank's face verification SDK (WbCloudFaceLiveSdk, a manual download, not served): its error and
// result types (the package name's spelling is the SDK's own).
package com.webank.facelight.contants

import java.io.Serializable

class WbFaceError(var code: String? = null, var desc: String? = null) : Serializable

class WbFaceVerifyResult : Serializable {
    var isSuccess = false
    var error: WbFaceError? = null
}
