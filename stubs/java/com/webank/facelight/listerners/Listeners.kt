// Stand-in for WeBank's face verification SDK (WbCloudFaceLiveSdk, not served): its login and result listeners (the
// misspellings are the SDK's own).
package com.webank.facelight.listerners

import com.webank.facelight.contants.WbFaceError
import com.webank.facelight.contants.WbFaceVerifyResult

interface WbCloudFaceVeirfyLoginListner {
    fun onLoginSuccess()
    fun onLoginFailed(err: WbFaceError?)
}

fun interface WbCloudFaceVeirfyResultListener {
    fun onFinish(result: WbFaceVerifyResult?)
}
