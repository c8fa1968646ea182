/*
 * Runs an anchor's real-name and face verification as a fixed chain: read name and ID number from
 * the form, fetch a signature from the member API, ask the face SDK for a face id, log into the
 * SDK, run the face check, then report the result. Each step starts only from the previous step's
 * success callback, and any failure ends the chain with a toast. faceVerifyInfo carries the
 * signature result through the chain and gains the face id on the way. A successful report returns
 * RESULT_OK to the caller and finishes the screen.
 */
package com.valtatix.biaoyin.ui.live.verify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.data.source.remote.QueryFaceSignResult
import com.valtatix.biaoyin.data.source.remote.ReportFaceVerifyParams
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.ui.face.FaceVerify
import com.valtatix.biaoyin.ui.face.GetFaceIdResult
import com.webank.facelight.contants.WbFaceVerifyResult

class AnchorVerifyActivity : AppBaseActivity() {

    /**
     * Set by getSign; while it is null, getFaceId and loginFaceSdk do nothing, and the report
     * sends empty nonce and order number.
     */
    private var faceVerifyInfo: QueryFaceSignResult? = null

    private val faceSdk by lazy { FaceVerify.get() }

    /**
     * Captured from the form when the button is pressed and reused by both the face id request and
     * the final report.
     */
    private var name = ""
    private var idCardNo = ""

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<LinearLayout>(R.id.anchor_verify_agreement).setOnClickListener {
            WebActivity.start(this, App.config().authenticationAgreementUrl())
        }
        findViewById<Button>(R.id.anchor_verify_btn).setOnClickListener {
            onAnchorVerify()
        }
    }

    /**
     * The name is checked before the ID field is read; when checkEmpty returns true the method
     * stops, so an empty name shows only its own prompt.
     */
    private fun onAnchorVerify() {
        name = findViewById<EditText>(R.id.anchor_verify_name).text()
        if (checkEmpty(name, "请输入真实姓名")) {
            return
        }
        idCardNo = findViewById<EditText>(R.id.anchor_verify_id_card_no).text()
        if (checkEmpty(idCardNo, "请输入身份证号码")) {
            return
        }
        getSign()
    }

    private fun getSign() {
        // The request is keyed by the current user id, and a null body is treated the same as a
        // failure.
        MemberApi.get().queryFaceSign(userManager.userId(), object : ApiCallback<QueryFaceSignResult>() {
            override fun onSuccess(t: QueryFaceSignResult?) {
                super.onSuccess(t)
                if (t != null) {
                    faceVerifyInfo = t
                    getFaceId()
                } else {
                    toast("获取签名失败")
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("获取签名失败：$msg")
            }
        })
    }

    private fun getFaceId() {
        faceVerifyInfo?.also { info ->
            faceSdk.getFaceId(info, idCardNo, name, object : ApiCallback<GetFaceIdResult>() {
                override fun onSuccess(t: GetFaceIdResult?) {
                    super.onSuccess(t)
                    if (t != null) {
                        // Writes the face id into the shared signature object, because
                        // loginFaceSdk receives only that object and relies on it carrying the id.
                        info.faceId = t.faceId
                        loginFaceSdk()
                    } else {
                        toast("获取FaceId失败")
                    }
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    toast("获取 Face id 失败：$msg")
                }
            })
        }


    }

    fun loginFaceSdk() {
        faceVerifyInfo?.also { info ->
            faceSdk.login(this, info, object : ApiCallback<Boolean>() {
                override fun onSuccess(t: Boolean?) {
                    super.onSuccess(t)
                    faceVerify()
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    toast("登录 Face sdk 失败：$msg")
                }
            })
        }
    }

    private fun faceVerify() {
        faceSdk.startFaceVeirify(this, object : ApiCallback<WbFaceVerifyResult>() {
            override fun onSuccess(t: WbFaceVerifyResult?) {
                super.onSuccess(t)
                if (t != null) {
                    reportFaceVerifyResult()
                } else
                    toast("人脸识别失败")
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("人脸识别失败：$msg")
            }
        })
    }

    private fun reportFaceVerifyResult() {
        val params = ReportFaceVerifyParams()
        params.name = name
        params.identityCard = idCardNo
        // Falls back to empty strings if the signature object is gone, so the report is still
        // sent.
        params.nonce = faceVerifyInfo?.nonce ?: ""
        params.orderNo = faceVerifyInfo?.orderNo ?: ""

        MemberApi.get().reportFaceVerifyResult(params, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("人脸识别成功")
                // The caller that opened this screen through start gets RESULT_OK with its request
                // code, which tells it that verification completed.
                setResult(RESULT_OK)
                finish()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("人脸识别失败：$msg")
            }
        })
    }

    override fun layout(): Int {
        return R.layout.mx_activity_anchor_verify
    }

    override fun title(): String {
        return "主播实名认证"
    }

    companion object {

        /**
         * Opens the screen for a result; code comes back as the request code in the caller's
         * onActivityResult.
         */
        fun start(activity: Activity, code: Int) {
            val intent = Intent(activity, AnchorVerifyActivity::class.java)
            activity.startActivityForResult(intent, code)
        }

    }
}
