/*
 * Runs face verification in three calls. getFaceId posts the signed order data, name and ID number
 * to the face host and returns the faceId, login initialises WbCloudFaceVerifySdk with InputData
 * built from a QueryFaceSignResult, and startFaceVeirify runs the check. Every path in each method
 * calls exactly one of onSuccess or onFailure on its ApiCallback, then end(). One shared instance
 * is created lazily by get().
 */
package com.valtatix.biaoyin.ui.face

import android.content.Context
import android.os.Bundle

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.ApiManager
import com.valtatix.biaoyin.data.source.remote.QueryFaceSignResult
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.Report
import com.webank.facelight.contants.WbFaceError
import com.webank.facelight.contants.WbFaceVerifyResult
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner
import com.webank.facelight.tools.WbCloudFaceVerifySdk
import com.webank.facelight.ui.FaceVerifyStatus

import com.webank.normal.net.BaseResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FaceVerify private constructor() {

    companion object {

        private var instance: FaceVerify? = null
        private val mode = FaceVerifyStatus.Mode.REFLECTION

        fun get(): FaceVerify {
            if (instance == null) instance = FaceVerify()
            return instance!!
        }

        /**
         * The app id and licence are read once, when the companion is initialised, and reused for
         * every request and SDK login.
         */
        private val WEBANK_APP_ID = App.config().faceAppId()
        private val KEY_LICENCE = App.config().faceKeyLicense()
    }

    /**
     * Read on each use, so the current user is always sent.
     */
    private val userId: String
        get() = UserManager.get().userId().toString()

    /**
     * 查询FaceId
     */
    fun getFaceId(
        result: QueryFaceSignResult,
        idCardNo: String,
        name: String,
        callback: ApiCallback<GetFaceIdResult>
    ) {
        val params = GetFaceIdParams()
        params.webankAppId = WEBANK_APP_ID
        params.userId = userId
        params.sign = result.sign
        params.orderNo = result.orderNo
        params.version = result.apiVersion
        params.name = name
        params.idNo = idCardNo

        val client = ApiManager.get().okhttp(false)
        val call = ApiManager.get().create(FaceVerifyApi::class.java, App.FACE_HOST, client).queryFaceId(params)

        call.enqueue(object : Callback<BaseResponse<GetFaceIdResult>> {
            override fun onResponse(call: Call<BaseResponse<GetFaceIdResult>>, response: Response<BaseResponse<GetFaceIdResult>>) {
                val resp = response.body()
                // The faceId is read null-safely before the success checks, so a body without a
                // result gives null here instead of throwing.
                val faceId = resp?.result?.faceId
                // Success needs an HTTP 2xx status, a non-null body, code "0" and a non-empty
                // faceId; for example, code "0" with faceId "" and a null msg reports
                // onFailure("0", "FaceId为空").
                if (response.isSuccessful && resp != null) {
                    if ("0" == resp.code) {
                        if (faceId.isNullOrEmpty()) {
                            callback.onFailure(resp.code, resp.msg ?: "FaceId为空", null)
                        } else {
                            callback.onSuccess(resp.result)
                        }
                    } else {
                        callback.onFailure(resp.code, resp.msg, null)
                    }
                } else {
                    // The HTTP status becomes the failure code, so a 500 reports "500" with the
                    // message "查询FaceId失败(500)".
                    val code = response.code().toString()
                    callback.onFailure(code, "查询FaceId失败($code)", null)
                }
                callback.end()
            }

            override fun onFailure(call: Call<BaseResponse<GetFaceIdResult>>, t: Throwable) {
                // Retrofit calls onFailure for network errors and for exceptions while building
                // the request or reading the response, and these all map to code "-1".
                callback.onFailure("-1", "查询FaceId失败(-1)", t)
                callback.end()
                Report.error("人脸识别:查询FaceId失败", t)
            }
        })
    }

    fun login(context: Context, result: QueryFaceSignResult, callback: ApiCallback<Boolean>) {
        val inputBundle = Bundle()
        // The SDK reads the values stored under these bundle keys, and the InputData arguments are
        // positional, so their order must not change.
        inputBundle.putSerializable(
            "inputData",
            WbCloudFaceVerifySdk.InputData(result.faceId, result.orderNo, WEBANK_APP_ID, result.apiVersion, result.nonce, userId, result.sign, mode, KEY_LICENCE)
        )

        inputBundle.putBoolean("showSuccessPage", true)//是否显示默认成功页面
        inputBundle.putBoolean("showFailPage", true)//是否显示默认失败页面
        inputBundle.putString("colorMode", "white")//白天黑夜模式设置
        inputBundle.putBoolean("videoUpload", true)//是否上传核身中检测视频
        inputBundle.putBoolean("enableCloseEyes", false)//是否开启睁眼检测
        inputBundle.putBoolean("playVoice", true)//是否开启声音提示
        inputBundle.putString("compareType", "idCard")//设置比对类型

        WbCloudFaceVerifySdk.getInstance().initSdk(context, inputBundle, object : WbCloudFaceVeirfyLoginListner {
            override fun onLoginSuccess() {
                callback.onSuccess(true);callback.end()
            }

            override fun onLoginFailed(err: WbFaceError?) {
                // If the SDK passes a null error, the callback receives null code and message.
                callback.onFailure(err?.code, err?.desc, null); callback.end()
                Report.error("人脸识别SDK登录失败：" + err?.code + ", " + err?.desc)
            }
        })
    }

    fun startFaceVeirify(context: Context, callback: ApiCallback<WbFaceVerifyResult>) {
        WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(context) { result ->
            if (result != null) {
                if (result.isSuccess) {
                    callback.onSuccess(result)
                } else {
                    val err = result.error
                    callback.onFailure(err?.code, err?.desc, null)
                    Report.error("人脸识别失败：" + err?.code + ", " + err?.desc)
                }
            } else {
                // A null result from the SDK is reported as code "-1" so the caller still gets a
                // failure before end().
                callback.onFailure("-1", "result is null.", null)
            }
            callback.end()
        }
    }

}
