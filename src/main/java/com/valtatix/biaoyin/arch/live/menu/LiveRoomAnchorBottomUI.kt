/*
 * Runs the anchor's bottom menu bar on a live push screen. apply wires the buttons for the
 * commodity shelf, chat input, beauty panel, a more-menu popup and sharing, and initBeauty routes
 * the TXLivePusher's frames through a FURenderer. Callers and the shelf callbacks write the shared
 * state: isLivePushing, liveId, livePushUrl and recommendCommodityId. The more-menu actions read
 * that state and call canUseMenu before opening their fragments. apply should run before the
 * more-menu is used because those actions read liveId, and initBeauty should run before a camera
 * switch because the switch needs pusher and fuRenderer.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.app.Activity
import android.hardware.Camera
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.ActivityStack
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.live.input.LiveChatInputDialog
import com.valtatix.biaoyin.arch.live.input.LiveChatInputListener
import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopeSendFragment
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveCommodity
import com.valtatix.biaoyin.databinding.ContentLiveRecommendCommodityBinding
import com.valtatix.biaoyin.databinding.FragmentLivePushMenuBinding
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.coupon.CreateCouponActivityListener
import com.valtatix.biaoyin.ui.coupon.anchor.AnchorSendCouponFragment
import com.valtatix.biaoyin.ui.live.shelf.LiveCommodityEvent
import com.valtatix.biaoyin.ui.live.shelf.LiveCommodityFragment
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.ui.share.impl.ShareWithLive
import com.valtatix.biaoyin.util.Report
import com.faceunity.FURenderer
import com.faceunity.fulivedemo.utils.CameraUtils
import com.faceunity.wrapper.faceunity
import com.tencent.rtmp.TXLivePusher

class LiveRoomAnchorBottomUI(private val fm: FragmentManager, private val rootBinding: FragmentLivePushMenuBinding?,
                             private val couponMenuListener: CreateCouponActivityListener, private val chatInputListener: LiveChatInputListener) {
    /**
     * Has three states: null means pushing has not started, false means it has ended and true
     * means live. canUseMenu and the camera switch branch on all three.
     */
    var isLivePushing: Boolean? = null

    /**
     * The JVM name differs so it does not clash with setLivePushing, the setter Kotlin generates
     * for the isLivePushing property.
     */
    @JvmName("applyLivePushing")
    fun setLivePushing(pushing: Boolean?) { isLivePushing = pushing }

    var isBeautyMenuShowing = false

    var livePushUrl = ""

    /**
     * Renamed on the JVM for the same reason: the livePushUrl property already generates
     * setLivePushUrl(String).
     */
    @JvmName("applyLivePushUrl")
    fun setLivePushUrl(url: String) { livePushUrl = url }

    /**
     * 0 means nothing is recommended. The value is handed to the shelf fragment when it opens and
     * is reset by cancelRecommendCommodity.
     */
    var recommendCommodityId: Long = 0

    /**
     * Null whenever rootBinding is null, so every bottom-bar update below quietly does nothing in
     * that case.
     */
    private val binding = rootBinding?.bottomInclude

    /**
     * Created on first use and reused afterwards, as is the popup below.
     */
    private var inputDialog: LiveChatInputDialog? = null
    private var moreMenu: AnchorMoreMenuPopup? = null

    private var liveId: Long = 0
    private var isFrontCamera = true
    private var pusher: TXLivePusher? = null
    /**
     * Created in initBeauty and used by the per-frame texture callback and by the camera switch.
     */
    private var fuRenderer: FURenderer? = null

    /**
     * Stores the live's id for the more-menu actions, hides the praise layout, wires every button,
     * sets the badge from the live's commodity count and shows the bar.
     */
    fun apply(live: Live) {
        this.liveId = live.id

        binding?.apply {
            praiseLayout.gone()
            beautyMenu.visible()
            ImageLoader.loadGif(commodityMenu.context, commodityMenu, R.drawable.gif_live_menu_commodity)
            commodityMenu.setOnClickListener {
                // These callbacks keep the badge and recommendCommodityId in step with edits made
                // inside the shelf fragment; a null commodity resets the id to 0.
                LiveCommodityFragment.start(fm, live, recommendCommodityId, object : LiveCommodityEvent {
                    override fun onCommoditySizeChanged(size: Int) {
                        updateCommodityCount(size)
                    }

                    override fun onRecommendCommodityChanged(commodity: LiveCommodity?) {
                        recommendCommodityId = commodity?.commodityId() ?: 0
                    }
                })
            }
            inputMenu.setOnClickListener { showInputDialog() }

            beautyMenu.setOnClickListener { onBeautyClick() }

            moreMenu.setOnClickListener { showMoreMenu(it) }

            shareMenu.setOnClickListener {
                val activity = it.context
                // Sharing needs an AppCompatActivity; with any other context the tap does nothing.
                if (activity is AppCompatActivity) {
                    ShareManager.share(activity, ShareWithLive(activity, live), "直播推流页", live.id.toString())
                }
            }
            updateCommodityCount(live.commoditySize())
            visibleBottomMenu(true)
        }
    }

    /**
     * Returns false after closing an open beauty panel so that panel takes the back press; true
     * lets the host handle back as usual.
     */
    fun canBack(): Boolean {
        when {
            isBeautyMenuShowing -> {
                hideBeautyMenu()
                return false
            }
            else -> return true
        }
    }

    /**
     * Shows a toast and returns false before the push starts and after it ends, so menu actions
     * only proceed while isLivePushing is true.
     */
    fun canUseMenu(): Boolean {
        when {
            isLivePushing == null -> {
                App.context.toast("直播还未开始")
                return false
            }
            isLivePushing == false -> {
                App.context.toast("直播已结束")
                return false
            }
            else -> return true
        }
    }

    /**
     * The popup is built once with the tapped view's context and the shared listener, then shown
     * anchored to that view on every tap.
     */
    private fun showMoreMenu(view: View) {
        if (moreMenu == null) {
            moreMenu = AnchorMoreMenuPopup(view.context)
            moreMenu?.setListener(moreMenuListener)
        }
        moreMenu?.show(view)
    }

    private fun hideMoreMenu() {
        val menu = moreMenu
        if (menu != null && menu.isShowing()) menu.dismiss()
    }

    private fun onBeautyClick() {
        // Tapping the panel itself closes it. The flag is set only when fuBeautyLayout exists,
        // which keeps canBack in line with what is on screen.
        rootBinding?.fuBeautyLayout?.apply {
            visible()
            setOnClickListener { hideBeautyMenu() }
            isBeautyMenuShowing = true
        }
    }

    private fun hideBeautyMenu() {
        rootBinding?.fuBeautyLayout?.gone()
        isBeautyMenuShowing = false
    }

    fun initBeauty(pusher: TXLivePusher?, activity: Activity) {
        this.pusher = pusher
        // Tracks up to four faces with input texture type 0 and is handed to the beauty control
        // panel as its listener, so panel changes reach the renderer.
        fuRenderer = FURenderer.Builder(activity).maxFaces(4).inputTextureType(0).build()
        rootBinding?.fuBeautyControl?.setOnFUControlListener(fuRenderer!!)
        pusher?.apply {
            setVideoProcessListener(object : TXLivePusher.VideoCustomProcessListener {
                private var isFirstFrame = true

                override fun onTextureCustomProcess(texture: Int, width: Int, height: Int): Int {
                    // Surface setup runs on the first frame and again on the first frame after
                    // onTextureDestoryed resets the flag, so a recreated texture pipeline gets a
                    // fresh surface.
                    if (isFirstFrame) {
                        fuRenderer!!.onSurfaceCreated()
                        faceunity.fuSetDefaultRotationMode(0)
                        isFirstFrame = false
                    }
                    // The texture id returned by the renderer is what the pusher sends on instead
                    // of the camera texture.
                    return fuRenderer!!.onDrawFrame(texture, width, height)
                }

                override fun onDetectFacePoints(points: FloatArray) {

                }

                override fun onTextureDestoryed() {
                    fuRenderer?.onSurfaceDestroyed()
                    isFirstFrame = true
                }
            })
        }
    }

    /**
     * An exception from any hide is reported instead of thrown, so it skips the remaining hides
     * but never reaches the caller.
     */
    fun hideAllMenu() {
        try {
            hideMoreMenu()
            hideBeautyMenu()
            hideInputDialog()
        } catch (e: Exception) {
            Report.error(e.message ?: "", e)
        }
    }

    fun updateRecommendCommodity(binding: ContentLiveRecommendCommodityBinding?, item: LiveCommodity) {
        // The id is stored even when binding is null, so the shelf still sees the recommendation
        // the next time it opens.
        this.recommendCommodityId = item.commodityId()
        binding?.apply {
            recommendCommodityLayout.visible()
            item.picUrl.loadW200(commodityCover)
            ImageLoader.loadGif(commodityCover.context, statusAnim, R.drawable.gif_home_live)
        }
    }

    fun cancelRecommendCommodity(binding: ContentLiveRecommendCommodityBinding?) {
        this.recommendCommodityId = 0
        binding?.apply {
            recommendCommodityLayout.gone()
            // Clearing both drawables stops the cover image and the gif from staying loaded while
            // the layout is hidden.
            commodityCover.setImageDrawable(null)
            statusAnim.setImageDrawable(null)
        }
    }

    fun visibleBottomMenu(visible: Boolean) {
        binding?.bottomMenuLayout?.apply {
            if (visible) visible() else gone()
        }
    }

    fun visibleInputHintView(visible: Boolean) {
        binding?.inputMenu?.apply {
            if (visible) visible() else invisible()
        }
    }

    private fun showInputDialog(){
        if (inputDialog == null) {
            // The dialog attaches to the current top activity. If there is none, nothing is
            // created and the next tap tries again.
            val activity = ActivityStack.get().topActivity
            if (activity != null) {
                inputDialog = LiveChatInputDialog(activity)
            }
            inputDialog?.setListener(chatInputListener)
        }
        inputDialog?.apply {
            if (!isShowing) {
                show()
            }
        }
    }

    private fun hideInputDialog() {
        inputDialog?.apply {
            if (isShowing) dismiss()
        }
    }

    private fun updateCommodityCount(size: Int) {
        binding?.commodityCount?.text = "$size"
    }

    /**
     * Returns the orientation of the first back-facing camera found. On a device with no back
     * camera it falls back to the front camera's orientation.
     */
    private fun backCameraOrientation(): Int {
        val info = Camera.CameraInfo()
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return info.orientation
        }
        return CameraUtils.getFrontCameraOrientation()
    }

    private val moreMenuListener = object : AnchorMoreMenuListener {
        // Each action below checks canUseMenu first, so it is ignored unless the push is live.
        override fun onPushMenuClick() {
            if (canUseMenu()) {
                CopyLivePushUrlFragment.start(fm, livePushUrl)
            }
        }

        override fun onRedEnvelopeMenuClick() {
            if (canUseMenu()) {
                RedEnvelopeSendFragment.start(fm, liveId)
            }
        }

        override fun onCouponMenuClick() {
            if (canUseMenu()) {
                AnchorSendCouponFragment.start(fm, liveId, couponMenuListener)
            }
        }

        override fun onSwitchCameraMenuClick() {
            // Switching is blocked only once the live has ended
            if (isLivePushing == null || isLivePushing == true) {
                // The flag flips before the renderer is told. Starting from the initial front
                // state, one tap reports CAMERA_FACING_BACK together with the back orientation.
                isFrontCamera = !isFrontCamera
                pusher?.switchCamera()
                fuRenderer?.onCameraChange(if(isFrontCamera) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK, if(isFrontCamera) CameraUtils.getFrontCameraOrientation() else backCameraOrientation())
            }
        }
    }
}
