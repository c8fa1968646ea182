// Stand-in for WeBank's face verification SDK (WbCloudFaceLiveSdk, native code and camera, not served): reports a
// successful login, then a passed verification, as the SDK does when the user passes; the app's server still checks
// the order the app reports.
package com.webank.facelight.tools

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.webank.facelight.contants.WbFaceVerifyResult
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener
import com.webank.facelight.ui.FaceVerifyStatus
import java.io.Serializable

class WbCloudFaceVerifySdk private constructor() {
    private val main = Handler(Looper.getMainLooper())

    fun initSdk(context: Context, data: Bundle, listener: WbCloudFaceVeirfyLoginListner) {
        main.post { listener.onLoginSuccess() }
    }

    fun startWbFaceVeirifySdk(context: Context, listener: WbCloudFaceVeirfyResultListener) {
        val result = WbFaceVerifyResult().apply { isSuccess = true }
        main.post { listener.onFinish(result) }
    }

    class InputData(
        val faceId: String?,
        val agreementNo: String?,
        val openApiAppId: String?,
        val openApiAppVersion: String?,
        val openApiNonce: String?,
        val userId: String?,
        val openApiSign: String?,
        val verifyMode: FaceVerifyStatus.Mode?,
        val keyLicence: String?
    ) : Serializable

    companion object {
        private val instance = WbCloudFaceVerifySdk()

        @JvmStatic
        fun getInstance() = instance
    }
}
