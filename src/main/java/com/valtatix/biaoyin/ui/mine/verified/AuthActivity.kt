/*
 * Collects a real name, an ID card number and photos of both sides of the card, then submits them
 * as an identity authentication request. Tapping a card image records which side is being picked
 * and opens the image chooser. The cropped result arrives in onChooseCropImageFinish, is
 * previewed, then uploaded, and the server path that comes back is stored as imageFront or
 * imageBack. The save menu runs check and then addAuth, which sends the two text fields and both
 * paths. On success it returns RESULT_OK to the caller that used start's request code.
 */
package com.valtatix.biaoyin.ui.mine.verified

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.manager.loadFile
import com.valtatix.biaoyin.data.manager.loadImage
import com.valtatix.biaoyin.data.model.UploadImageResult
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.AuthRequest
import com.valtatix.biaoyin.data.source.remote.AuthResponse
import com.valtatix.biaoyin.data.source.remote.GlobalApi
import com.valtatix.biaoyin.data.source.remote.UserApi
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.toMultipartBody
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.ChooseCropImageActivity
import com.valtatix.biaoyin.ui.common.chooseImageWithPermissionCheck
import com.valtatix.biaoyin.ui.common.WebActivity

/**
 * 实名认证
 */
class AuthActivity : ChooseCropImageActivity() {

    companion object {
        /**
         * Opened for a result; the caller receives RESULT_OK only after a successful save.
         */
        fun start(activity: Activity, code: Int = 0) {
            activity.startActivityForResult(Intent(activity, AuthActivity::class.java), code)
        }
    }

    /**
     * Each card tap sets exactly one of these flags, because the crop callback does not say which
     * side the image is for; uploadImg reads isFront to decide.
     */
    private var isFront = false //选择正面照/反面照
    private var isBack = false

    /**
     * These hold server paths returned by the upload, not local files; null means that side has no
     * uploaded photo, which makes check refuse to save.
     */
    private var imageFront: String? = null
    private var imageBack: String? = null

    override fun layout(): Int {
        return R.layout.mx_activity_auth
    }

    override fun title(): String {
        return "新增实名认证"
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        enableMenu("保存") {
            if (check()) {
                addAuth()
            }
        }

        findViewById<ImageView>(R.id.auth_front).setOnClickListener {
            isFront = true
            isBack = false
            chooseImageWithPermissionCheck(1)
        }

        findViewById<ImageView>(R.id.auth_back).setOnClickListener {
            isBack = true
            isFront = false
            chooseImageWithPermissionCheck(1)
        }

        // Clearing drops the stored path as well as the preview, so this side must be uploaded
        // again before check passes.
        findViewById<ImageView>(R.id.auth_front_clear).setOnClickListener {
            findViewById<ImageView>(R.id.auth_front).setImageResource(R.drawable.ic_card_front)
            findViewById<ImageView>(R.id.auth_front_clear).gone()
            imageFront = null
        }

        findViewById<ImageView>(R.id.auth_back_clear).setOnClickListener {
            findViewById<ImageView>(R.id.auth_back).setImageResource(R.drawable.ic_card_front)
            findViewById<ImageView>(R.id.auth_back_clear).gone()
            imageBack = null
        }

        findViewById<TextView>(R.id.auth_agreement).setOnClickListener {
            WebActivity.start(this, App.config().authenticationAgreementUrl(), "实名认证协议")
        }
    }

    /**
     * This runs only from the save menu after check() returned true, so both paths are non-empty
     * here and the non-null assertions below hold.
     */
    private fun addAuth() {
        if (imageFront.isNullOrEmpty()) {
            toast("身份证正面照片上传失败，请重新选择")
            return
        }
        if (imageFront.isNullOrEmpty()) {
            toast("身份证反面照片上传失败，请重新选择")
            return
        }
        UserApi.get().addAuth(
            AuthRequest(
                findViewById<EditText>(R.id.auth_name).text(),
                findViewById<EditText>(R.id.auth_id_card).text(),
                imageFront!!,
                imageBack!!
            ),
            object : ApiCallback<AuthResponse>() {
                override fun onSuccess(t: AuthResponse?) {
                    super.onSuccess(t)
                    // The result is set before finish so the caller sees RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    toast("保存成功")
                    finish()
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    toast("添加实名认证失败：$msg")
                }
            }
        )
    }

    override fun onChooseCropImageFinish(originalImagePath: String, cropImagePath: String) {
        super.onChooseCropImageFinish(originalImagePath, cropImagePath)
        // The cropped image is uploaded, not the original.
        uploadImg(cropImagePath)
    }

    private fun uploadImg(path: String) {
        // The local file is shown right away on whichever side isFront names, before the upload
        // finishes.
        loadFile(path, findViewById(if (isFront) R.id.auth_front else R.id.auth_back), this)
        if (path.isEmpty()) return
        // The side is copied now because a tap on the other card before the upload returns would
        // change isFront; this copy makes the callback update the side that was actually chosen.
        val front = isFront
        GlobalApi.get().uploadImage(path.toMultipartBody(), object : ApiCallback<UploadImageResult>() {
            override fun onSuccess(t: UploadImageResult?) {
                super.onSuccess(t)
                // If the result or its path is null, that side keeps no stored path, and check
                // will later block saving. On success, the server image replaces the local
                // preview, the clear button appears, the path is stored and the side's flag is
                // reset.
                t?.path?.let {
                    if (front) {
                        loadImage(it, findViewById(R.id.auth_front), this@AuthActivity)
                        findViewById<ImageView>(R.id.auth_front_clear).visible()
                        imageFront = it
                        isFront = false
                    } else {
                        loadImage(it, findViewById(R.id.auth_back), this@AuthActivity)
                        findViewById<ImageView>(R.id.auth_back_clear).visible()
                        imageBack = it
                        isBack = false
                    }
                }
            }
        })
    }

    /**
     * Checks the name, the ID number, the front photo and the back photo in that order, stopping
     * at the first failure with a toast. Only emptiness is tested, not the format of the ID
     * number.
     */
    private fun check(): Boolean {
        if (findViewById<EditText>(R.id.auth_name).text.isEmpty()) {
            toast("请正确填写")
            return false
        }
        if (findViewById<EditText>(R.id.auth_id_card).text.isEmpty()) {
            toast("请正确填写身份证号")
            return false
        }
        if (imageFront.isNullOrEmpty()) {
            toast("请上传身份证")
            return false
        }
        if (imageBack.isNullOrEmpty()) {
            toast("请上传身份证")
            return false
        }
        return true
    }
}
