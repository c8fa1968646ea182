/*
 * Shows one scheduled live room by id and lets the host attach commodities, share it and start
 * pushing the stream. The id comes in through the intent extra that start sets and is read in
 * onInitViewBefore; initView closes the screen early if the id is not positive. queryLiveInfo
 * fills the views and the live field, then merges the room's commodity ids into
 * ChooseCommodityActivity.commodityIds, a shared list that is cleared on init and on destroy.
 * Starting needs a non-empty selection, then the camera, audio and storage check from the
 * dispatcher file, then a confirmation for reserved rooms before LivePushActivity opens.
 */
package com.valtatix.biaoyin.ui.live

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresPermission
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.live.LivePushActivity
import com.valtatix.biaoyin.data.REQUEST_CODE_CHOOSE_COMMODITY
import com.valtatix.biaoyin.data.manager.loadImage
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.data.source.remote.LiveDetailResponse
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.ui.share.impl.ShareWithLive
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class LiveDetailActivity : AppBaseActivity() {

    private val live_detail_title by lazy { findViewById<TextView>(R.id.live_detail_title) }
    private val live_detail_datetime by lazy { findViewById<TextView>(R.id.live_detail_datetime) }
    private val live_detail_cover by lazy { findViewById<ImageView>(R.id.live_detail_cover) }
    private val live_detail_choose_commodity by lazy { findViewById<TextView>(R.id.live_detail_choose_commodity) }
    private val live_detail_share_live by lazy { findViewById<TextView>(R.id.live_detail_share_live) }
    private val live_detail_start_live by lazy { findViewById<TextView>(R.id.live_detail_start_live) }

    companion object {
        /**
         * Key written by start and read by onInitViewBefore, so both must use this constant.
         */
        private const val KEY_LIVE_ID = "liveId"
        fun start(activity: Activity, liveId: Long) {
            val intent = Intent(activity, LiveDetailActivity::class.java)
            intent.putExtra(KEY_LIVE_ID, liveId)
            activity.startActivity(intent)
        }
    }

    override fun title(): String = "我的预约"

    override fun layout(): Int = R.layout.mx_activity_live_detail

    /**
     * Zero means no id; initView treats any value of zero or less as invalid and finishes.
     */
    private var liveId = 0L
    /**
     * Null until queryLiveInfo returns a detail; onApplyLive and onShareLive do nothing while it
     * is null.
     */
    private var live: Live? = null

    override fun onInitViewBefore() {
        // A missing extra leaves liveId at 0, and so does the default of getLongExtra, so both
        // cases end in finish in initView.
        if (intent.hasExtra(KEY_LIVE_ID)) liveId = intent.getLongExtra(KEY_LIVE_ID, 0)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        if (liveId <= 0) {
            finish()
            return
        }
        // Runs before setupUI adds the server's ids, so the count only holds ids added since this
        // screen opened.
        ChooseCommodityActivity.clear()

        live_detail_choose_commodity.setOnClickListener { ChooseCommodityActivity.start(this, REQUEST_CODE_CHOOSE_COMMODITY) }

        live_detail_share_live.setOnClickListener { onShareLive() }

        live_detail_start_live.setOnClickListener {
            // checkParams runs first, so an empty selection only shows a toast and never asks for
            // permissions.
            if (checkParams())
                onApplyLiveWithPermissionCheck()
        }

        queryLiveInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        ChooseCommodityActivity.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the chooser refreshes the count and re-uploads the
        // selection; a cancel leaves the label as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_COMMODITY) onChooseCommodityComplete()
    }

    /**
     * 查询直播间详情
     */
    private fun queryLiveInfo() {
        LiveApi.get().queryLiveDetail(liveId, object : ApiCallback<LiveDetailResponse>() {

            override fun onSuccess(t: LiveDetailResponse?) {
                super.onSuccess(t)
                // A null response is ignored silently, while a failure shows its message in a
                // toast.
                if (t != null) setupUI(t)
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("查询直播间详情失败：$msg")
            }
        })
    }

    private fun setupUI(t: LiveDetailResponse) {
        t.detail?.let {
            live = it
            // Keeps the larger like count, e.g. a response count of 120 and a detail count of 80
            // leave the detail at 120.
            if (t.likeCount > it.likeCount) it.likeCount = t.likeCount
            live_detail_title.text = it.name
            live_detail_datetime.text = it.startTime.format()
            var itemImgUrl = it.headImgUrl
            loadImage(itemImgUrl, live_detail_cover, this, "_400w.jpg")

        }
        // Room ids are appended to the shared list, not swapped in, and onChooseCommodityComplete
        // then updates the label and uploads the whole list.
        t.roomItemRelList?.forEach { ChooseCommodityActivity.commodityIds.add(it.commodityId()) }
        onChooseCommodityComplete()
    }

    private fun checkParams(): Boolean {
        if (ChooseCommodityActivity.commodityIds.isEmpty()) {
            toast("请选择关联商品")
            return false
        }
        return true
    }

    @RequiresPermission(
        allOf = [
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE]
    )
    @NeedsPermission(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Reached only through the dispatcher once all three permissions are granted; a reserved room
     * shows a confirm dialog and starts only on the positive button.
     */
    fun onApplyLive() {
        live?.let {
            val isReservation = it.reservation
            if (isReservation) {
                showDialog("提前开启直播可能会影响用户观看，是否开始直播？", positive = { startLive() })
            } else {
                startLive()
            }
        }
    }

    private fun startLive() {
        // The direction comes from the loaded detail, or 1 when it is null; finish then removes
        // this screen from the back stack.
        LivePushActivity.start(
            this,
            liveId,
            live?.direction ?: 1
        )
        finish()
    }

    private fun onChooseCommodityComplete() {
        // With 3 ids, for example, the label reads 3件商品 and all 3 go to batchUpCommodity with a
        // default callback whose result is not used here. With none, the label resets and nothing
        // is sent.
        val size = ChooseCommodityActivity.commodityIds.size
        if (size > 0) {
            live_detail_choose_commodity.text = "$size" + "件商品"
            LiveApi.get()
                .batchUpCommodity(
                    liveId,
                    ChooseCommodityActivity.commodityIds.toLongArray(),
                    ApiCallback()
                )
        } else live_detail_choose_commodity.text = "选择商品"
    }

    private fun onShareLive() {
        live?.let {
            ShareManager.share(
                this,
                ShareWithLive(this, it),
                "预约直播详情页-主播端",
                it.id.toString()
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands off to the dispatcher's two-argument extension, which sends request code 6 to
        // onApplyLive, permissionNever or permissionDenied.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @OnShowRationale(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Called when a rationale is due; proceed on the request asks the system again, and cancel
     * falls through to permissionDenied.
     */
    fun showRationale(request: PermissionRequest) {
        permissionRationale(request, "直播需要使用摄像头、麦克风、位置权限，请打开权限")
    }

    @OnPermissionDenied(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Denial and never-ask-again both send the user to the app detail page with the same message.
     */
    fun permissionDenied() {
        openAppDetail("直播需要使用摄像头、麦克风、位置权限，请打开权限")
    }

    @OnNeverAskAgain(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    fun permissionNever() {
        openAppDetail("直播需要使用摄像头、麦克风、位置权限，请打开权限")
    }

}
