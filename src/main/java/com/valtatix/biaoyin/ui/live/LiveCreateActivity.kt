/*
 * Lets a user set up a live broadcast by filling in a title, cover, linked commodities, an
 * optional scheduled time, an orientation, a city and an optional password, then submitting it.
 * initView wires the listeners, which write each choice into the activity's fields. The cover is
 * uploaded through GlobalApi and stored as the returned path. Commodity ids live in
 * ChooseCommodityActivity's shared commodityIds, which is cleared on entry and on destroy. On
 * submit, checkParams validates the input and copies the title and password into fields, and only
 * after it passes does onApplyLive build ApplyLiveParams and call LiveApi; on success the screen
 * either confirms the booking or opens LivePushActivity, then finishes.
 */
package com.valtatix.biaoyin.ui.live

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.app.Sdk
import com.valtatix.biaoyin.arch.live.LivePushActivity
import com.valtatix.biaoyin.data.REQUEST_CODE_ANCHOR_FACE_VERIFY
import com.valtatix.biaoyin.data.REQUEST_CODE_CHOOSE_COMMODITY
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.ErrorCodeManager
import com.valtatix.biaoyin.data.manager.LocationManager
import com.valtatix.biaoyin.data.manager.loadImage
import com.valtatix.biaoyin.data.model.UploadImageResult
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.ApplyLiveDetail
import com.valtatix.biaoyin.data.source.remote.ApplyLiveParams
import com.valtatix.biaoyin.data.source.remote.ApplyLiveResponse
import com.valtatix.biaoyin.data.source.remote.GlobalApi
import com.valtatix.biaoyin.extension.disableEnter
import com.valtatix.biaoyin.extension.hideKeyboard
import com.valtatix.biaoyin.extension.longToast
import com.valtatix.biaoyin.extension.calendar
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.toMultipartBody
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.enable
import com.valtatix.biaoyin.extension.disable
import com.valtatix.biaoyin.ui.common.ChooseCropImageActivity
import com.valtatix.biaoyin.ui.common.chooseImageWithPermissionCheck
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.ui.live.verify.AnchorVerifyActivity
import com.makeramen.roundedimageview.RoundedImageView

import java.io.File
import java.util.Calendar

import permissions.dispatcher.PermissionRequest

/**
 * Builds on ChooseCropImageActivity, overriding its customAspectRatio and onChooseCropImageFinish
 * hooks for the cover image.
 */
class LiveCreateActivity : ChooseCropImageActivity() {

    /**
     * Only checkParams writes this, so onApplyLive sends whatever title the last successful
     * validation read.
     */
    private var name: String = ""
    /**
     * Holds the path returned by the image upload, not the local file; it stays empty until an
     * upload succeeds, and checkParams refuses an empty value.
     */
    private var cover: String = ""
    private var isSubscribeLive: Boolean = false
    /**
     * Zero means no time was accepted; it is set only when a picked date lies more than timeOffset
     * ahead of now.
     */
    private var subscribeLiveTime: Long = 0L // 预约直播时间
    private var useEncryptedLive: Boolean = false // 是否需要密码
    /**
     * Reset to null by checkParams whenever the password switch is off, so the request then
     * carries no password.
     */
    private var encryptedPwd: String? = null // 加密密码
    /**
     * Sent with the request and passed to LivePushActivity; it is 2 when the landscape radio
     * button is checked and 1 otherwise.
     */
    private var direction = 1

    override fun layout(): Int {
        return R.layout.mx_activity_live_create
    }

    override fun title(): String = "创建直播"


    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is half an hour.
     */
    private val timeOffset: Long = 30 * 60 * 1000L // 创建直播的时候与当前时间的 时间差设定

    /**
     * The cover crop uses a 2 to 3 ratio.
     */
    override fun customAspectRatio(): FloatArray? = floatArrayOf(2f, 3f)

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<TextView>(R.id.live_apply_agreement_label).text =
                "《${App.config().app()}准则》"
        // Commodity picks live in ChooseCommodityActivity's shared state, so they are cleared here
        // so that an earlier screen's selection is not reused; onDestroy clears them again.
        ChooseCommodityActivity.clear()
        findViewById<RoundedImageView>(R.id.common_choose_cover).setOnClickListener {
            chooseImageWithPermissionCheck(1)
        }
        findViewById<TextView>(R.id.live_apply_choose_commodity).setOnClickListener {
            ChooseCommodityActivity.start(this, REQUEST_CODE_CHOOSE_COMMODITY)
        }
        findViewById<Button>(R.id.live_apply_button).setOnClickListener {
            // Validation must run first because it copies the title and password into the fields
            // that onApplyLive reads.
            if (checkParams()) {
                onApplyLiveWithPermissionCheck()
            }
        }
        findViewById<TextView>(R.id.live_apply_datetime).setOnClickListener {
            // Tapping the time label opens the picker only while scheduling is switched on.
            if (isSubscribeLive) {
                showTimePicker(it)
            }
        }
        findViewById<CheckBox>(R.id.live_apply_subscribe).setOnCheckedChangeListener { _, isChecked ->
            isSubscribeLive = isChecked
            // The button label follows the checkbox, and checking it opens the picker at once.
            // Unchecking hides the label but keeps subscribeLiveTime, which is then ignored
            // because isSubscribeLive is false.
            findViewById<Button>(R.id.live_apply_button).text = if (isChecked) "预约直播" else "立即直播"
            if (isChecked) {
                findViewById<TextView>(R.id.live_apply_datetime).visible()
                showTimePicker(findViewById<TextView>(R.id.live_apply_datetime))
            } else {
                findViewById<TextView>(R.id.live_apply_datetime).gone()
            }
        }
        findViewById<RadioGroup>(R.id.live_apply_direction_group).setOnCheckedChangeListener { _, checkedId ->
            direction = if (checkedId == R.id.live_apply_direction_landscape) 2 else 1
        }
        findViewById<LinearLayout>(R.id.live_apply_agreement).setOnClickListener {
            WebActivity.start(this, App.config().startLiveAgreementUrl())
        }
        findViewById<EditText>(R.id.live_apply_title).disableEnter()
        val user = userManager.getUser()
        // A null user is shown as unverified.
        changeAnchorVerifyStatus(user?.verified ?: false)
        findViewById<Switch>(R.id.live_apply_password_enable).setOnCheckedChangeListener { _, isChecked ->
            useEncryptedLive = isChecked
            if (isChecked) {
                findViewById<EditText>(R.id.live_apply_password).visible()
            } else {
                findViewById<EditText>(R.id.live_apply_password).gone()
            }
        }
        setupLocationInfo()
        // 检查之前有没有初始化成功
        Sdk.get().checkTimLogin()
    }


    /**
     * Shows the cached city if there is one. Otherwise it shows a prompt whose tap starts
     * LocationManager and calls this method again from its callback. The isDestroy check stops
     * that callback from touching views after the screen is gone, and once a city exists the click
     * listener is removed.
     */
    private fun setupLocationInfo() {
        if (isDestroy()) {
            return
        }
        val locationManager = LocationManager.get()
        val city = locationManager.getCity()
        val locationTv = findViewById<TextView>(R.id.live_apply_location)
        if (city.isEmpty()) {
            locationTv.text = "开启定位"
            locationTv.setOnClickListener {
                toast("正在定位...")
                locationManager.start(appContext) {
                    setupLocationInfo()
                }
            }
        } else {
            locationTv.text = city
            locationTv.setOnClickListener(null)
        }
    }

    /**
     * Switches between two layouts. When verified, the verify button is hidden and the user's
     * nickname is shown. When unverified, the button is shown and its tap goes through the
     * permission-checked verify path.
     */
    private fun changeAnchorVerifyStatus(verify: Boolean) {
        findViewById<TextView>(R.id.live_apply_verify_label).text = if (verify) "主播" else "主播认证"
        val verifyButton = findViewById<TextView>(R.id.live_apply_no_verify)
        if (verify) {
            verifyButton.gone()
        } else {
            verifyButton.visible()
            verifyButton.setOnClickListener {
                openAnchorVerifyWithPermissionCheck()
            }
        }
        // 主播认证按钮显示的时候，认证完成不显示；主播认证按钮不显示的时候，认证完成显示
        val finishVerifyTv = findViewById<TextView>(R.id.live_apply_verify_finish)
        if (verify) {
            finishVerifyTv.visible()
            val user = userManager.getUser()
            finishVerifyTv.text = user?.nickName
        } else {
            finishVerifyTv.gone()
        }
    }

    /**
     * Starts verification under REQUEST_CODE_ANCHOR_FACE_VERIFY; onActivityResult handles the
     * answer.
     */
    fun openAnchorVerify() {
        AnchorVerifyActivity.start(this, REQUEST_CODE_ANCHOR_FACE_VERIFY)
    }


    override fun onDestroy() {
        super.onDestroy()
        ChooseCommodityActivity.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so cancelling the commodity or verify screen
        // leaves the state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_CHOOSE_COMMODITY -> onChooseCommodityComplete()
                REQUEST_CODE_ANCHOR_FACE_VERIFY -> {
                    val user = userManager.getUser()
                    // Marks the cached user as verified in place, so the check in onApplyLive
                    // passes without fetching the user again.
                    user?.verified = true
                    changeAnchorVerifyStatus(true)
                }
            }
        }
    }

    /**
     * Checks the title, cover, time, commodities and password in that order. It shows a toast and
     * returns false at the first failure. As a side effect it updates name and encryptedPwd.
     */
    private fun checkParams(): Boolean {
        name = findViewById<EditText>(R.id.live_apply_title).text()
        if (name.isEmpty()) {
            toast("请输入直播标题")
            return false
        }
        if (cover.isEmpty()) {
            toast("请选择直播封面")
            return false
        }

        // For example, turning scheduling on and then dismissing the picker without a valid choice
        // leaves 0, and submission stops here.
        if (isSubscribeLive && subscribeLiveTime <= 0) {
            toast("请选择直播时间")
            return false
        }
        if (ChooseCommodityActivity.commodityIds.isEmpty()) {
            toast("请选择关联商品")
            return false
        }
        if (useEncryptedLive) {
            encryptedPwd = findViewById<EditText>(R.id.live_apply_password).text()
            if (encryptedPwd.isNullOrEmpty()) {
                toast("请输入加密密码")
                return false
            }
            // The length must be 4 to 6: "123" fails, while "1234" and "123456" pass.
            if ((encryptedPwd?.length ?: 0) < 4 || (encryptedPwd?.length ?: 0) > 6) {
                toast("加密密码只能输入4-6位数字")
                return false
            }
        } else {
            encryptedPwd = null
        }
        return true
    }

    fun onApplyLive() {
        val user = userManager.getUser()
        // A user flagged as unverified is stopped before any request is sent; a refusal from the
        // server is handled separately in onFailure.
        if (user?.verified == false) {
            longToast("您还未添加实名认证")
            return
        }
        // 还没有定位到城市时重新开始定位
        if (LocationManager.get().getCity().isEmpty()) {
            // This restarts location without a callback, so the request below still reads the
            // current city, which may be empty.
            LocationManager.get().start(appContext)
        }
        val buttonView = findViewById<Button>(R.id.live_apply_button)
        // Disabled while the request is pending so it cannot be submitted twice; end() enables it
        // again.
        buttonView.disable()
        // Flags are sent as 1 or 0, and the scheduled time is sent only when scheduling is on,
        // otherwise null.
        val applyParams = ApplyLiveParams(ChooseCommodityActivity.commodityIds.toLongArray(), ApplyLiveDetail(name, cover, null,
                if (isSubscribeLive) 1 else 0, if (isSubscribeLive) subscribeLiveTime else null, direction,
                LocationManager.get().getCity(), if (useEncryptedLive) 1 else 0, encryptedPwd))
        com.valtatix.biaoyin.data.source.remote.LiveApi.get().applyLive(applyParams, object : ApiCallback<ApplyLiveResponse>() {
            override fun onSuccess(response: ApplyLiveResponse?) {
                super.onSuccess(response)
                val liveBroadcast = response?.liveBroadcast
                // A response without liveBroadcast does nothing and leaves the screen open.
                liveBroadcast ?: return
                if (isSubscribeLive) { // 预约
                    toast("预约直播成功")
                } else { // 有效的创建直播
                    toast("创建直播成功")
                    // Only an immediate broadcast opens LivePushActivity, passing the new id and
                    // the chosen direction.
                    LivePushActivity.start(this@LiveCreateActivity, liveBroadcast.id, direction)
                }
                EventReport.get().createLive(true)
                // Both success paths report the event and then close this screen.
                finish()
            }

            override fun onFailure(errCode: String?, errMsg: String?, throwable: Throwable?) {
                super.onFailure(errCode, errMsg, throwable)
                EventReport.get().createLive(false, errMsg)
                // Certification errors show the server message as a long toast, or default text
                // when the message is null; other errors show a short failure toast.
                if (ErrorCodeManager.isNotNameCertification(errCode)) {
                    longToast(errMsg ?: "您还未添加实名认证")
                } else {
                    toast("创建直播失败：$errMsg")
                }
            }

            override fun end() {
                // Restores the button disabled before the request.
                buttonView.enable()
            }
        })
    }

    private fun onChooseCommodityComplete() {
        // Reads the count from the shared commodityIds; a count of zero restores the default
        // label.
        val commodityCount = ChooseCommodityActivity.commodityIds.size
        if (commodityCount > 0) {
            findViewById<TextView>(R.id.live_apply_choose_commodity).text = "${commodityCount}件商品"
        } else {
            findViewById<TextView>(R.id.live_apply_choose_commodity).text = "选择商品"
        }
    }

    override fun onChooseCropImageFinish(originalImagePath: String, cropImagePath: String) {
        super.onChooseCropImageFinish(originalImagePath, cropImagePath)
        val file = File(cropImagePath)
        // A missing crop file stops here quietly, before any progress dialog is shown.
        if (!file.exists()) {
            return
        }
        showProgress("正在上传图片")
        GlobalApi.get().uploadImage(file.path.toMultipartBody(), object : ApiCallback<UploadImageResult>() {
            override fun onSuccess(response: UploadImageResult?) {
                super.onSuccess(response)
                if (response != null) {
                    // Stores the server path for the request; a null response keeps the previous
                    // cover.
                    cover = response.path
                    loadImage(cover, findViewById(R.id.common_choose_cover), this@LiveCreateActivity, "_400w.jpg")
                }
            }

            override fun end() {
                hideProgress()
            }
        })
    }

    /**
     * Built once and reused, so its date range is fixed when the picker is first opened.
     */
    private var datePicker: TimePickerView? = null

    /**
     * 选择预约直播时间
     */
    private fun showTimePicker(view: View) {
        // The range runs from one hour after the first build to 7 days ahead, and the callback
        // also enforces timeOffset.
        if (datePicker == null) {
            datePicker = TimePickerBuilder(this@LiveCreateActivity) { date, _ ->
                if (date!!.time > System.currentTimeMillis() + timeOffset) {
                    subscribeLiveTime = date.time
                    findViewById<TextView>(R.id.live_apply_datetime).text = subscribeLiveTime.format("MM月dd日HH时mm分")
                } else {
                    toast("创建直播需在当前时间半小时后")
                }
            }
                    .setDecorView(window.decorView.findViewById(android.R.id.content))
                    .setRangDate(System.currentTimeMillis().calendar().apply { add(Calendar.HOUR_OF_DAY, 1) },
                            Calendar.getInstance().apply { add(Calendar.DATE, 7) })
                    .setType(booleanArrayOf(true, true, true, true, true, false))
                    .setLabel("年", "月", "日", "时", "分", "")
                    .build()
        }
        // The keyboard is hidden before the picker is shown.
        hideKeyboard(view)
        datePicker?.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the results on to the two-argument overload.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Shows the shared camera, microphone and location message through permissionRationale for the
     * given request.
     */
    fun showRationaleWithLive(request: PermissionRequest) {
        permissionRationale(request, "直播需要使用摄像头、麦克风、位置权限，请打开权限")
    }

    /**
     * Sends the user to the app settings screen with the same message when permission is refused.
     */
    fun permissionDeniedWithLive() {
        openAppDetail("直播需要使用摄像头、麦克风、位置权限，请打开权限")
    }

    /**
     * Handles the never-ask-again case the same way as a plain refusal.
     */
    fun permissionNeverWithLive() {
        openAppDetail("直播需要使用摄像头、麦克风、位置权限，请打开权限")
    }

    companion object {
        /**
         * Opens with no extras, so every field starts from its default.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LiveCreateActivity::class.java))
        }
    }
}
