/*
 * Runs background chores at two moments in the app. startLoginTask initialises FURenderer and
 * starts LocationManager when UserManager's isCanUseLive is set, then loads the default address
 * after a delay. startIdleTask uploads crash logs, refreshes the cached startup ad and clears crop
 * files after DELAY. The ad image lives in one fixed file, and its Banner JSON is written through
 * Xml only when that image saves, so the two are kept paired.
 */
package com.valtatix.biaoyin.data.manager

import android.content.Context
import android.graphics.Bitmap

import com.valtatix.biaoyin.app.ActivityStack
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.data.source.remote.AddressListResponse
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CustomBannerResponse
import com.valtatix.biaoyin.data.source.remote.GlobalApi
import com.valtatix.biaoyin.data.source.remote.UserApi
import com.valtatix.biaoyin.extension.checkExternalPermission
import com.valtatix.biaoyin.extension.save
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.toJson
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.AndroidSdkHelp
import com.valtatix.biaoyin.util.MiaoXiLog
import com.faceunity.FURenderer

import java.io.File

class TaskManager private constructor() {

    companion object {
        private const val DELAY = 3000L

        private const val ADVERTISEMENT_IMAGE_NAME = "ad.jpg"

        private var instance: TaskManager? = null

        /**
         * The immediately invoked lambda stores the new object in instance, so later calls return
         * that same object.
         */
        fun get(): TaskManager {
            return instance ?: {
                TaskManager().apply { instance = this }
            }()
        }
    }

    fun startLoginTask(context: Context) {
        if (UserManager.get().isCanUseLive) {//开启美颜
            FURenderer.initFURenderer(context)
            //开启定位
            LocationManager.get().start(context)
        }
        // The address lookup always waits 3 seconds on an IO task, whatever the isCanUseLive
        // result.
        taskOnIO(3 * 1000L) {
            queryDefaultAddress()//查询个人地址
        }
    }

    fun startIdleTask() {//空闲任务

        taskOnIO(delay = DELAY) {//延迟启动
            UploadManager.uploadCrashLog()//上传错误日志
            queryAdvertisementStartup()//查询启动屏广告
            clearCropDir()//清除裁剪目录
        }
        // Runs at once on the caller's thread, not after the delay.
        AndroidSdkHelp.closeAndroidPDialog()//关闭安卓9以上的提示弹窗
    }

    fun clearUpgradeDir() {//清除APP更新下载缓存目录
        SDCardManager.delete(SDCardManager.upgradePath())
    }

    private fun clearCropDir() {//清除裁剪目录
        SDCardManager.delete(SDCardManager.cropImagePath())
    }

    private fun queryAdvertisementStartup() {//查询启动屏广告页
        // Skipped entirely when there is no top activity, it is finishing, or the permission check
        // fails; the previously cached ad then stays.
        ActivityStack.get().topActivity?.let { activity ->
            if (!activity.isFinishing && activity.checkExternalPermission()) {
                GlobalApi.get().queryCustomBanner(2, object : ApiCallback<CustomBannerResponse>() {
                    override fun onSuccess(t: CustomBannerResponse?) {
                        super.onSuccess(t)
                        MiaoXiLog.e("查询到启动广告屏列表：${t?.indexCustomConfigContentVOS?.toJson()}")
                        // Only the first entry is used. An empty or null list gives null, which
                        // removes the cached ad without saving a new one.
                        val item = t?.indexCustomConfigContentVOS?.run {
                            if (isNotEmpty()) this[0] else null
                        }
                        // The image download and file write run in an IO task instead of inside
                        // the callback.
                        taskOnIO {
                            saveAdvertisementImage(item)
                        }
                    }
                })
            }
        }
    }

    fun getAdvertisementImage(): File = File(SDCardManager.advertisementPath(), ADVERTISEMENT_IMAGE_NAME)

    /**
     * JvmName gives this getter a different JVM name; otherwise it would clash with
     * getAdvertisementImage().
     */
    val advertisementImage: File
        @JvmName("advertisementImageValue") get() = getAdvertisementImage()

    fun saveAdvertisementImage(banner: Banner?) {
        val image = banner?.bannerCover
        val file = getAdvertisementImage()
        // The old image and its stored JSON are cleared first, so a failed download leaves no ad
        // instead of a mismatched pair.
        if (file.exists()) {//删除旧广告页缓存图
            file.delete()
            Xml.get().setStartupAdvertisement("")
            MiaoXiLog.e("删除启动广告屏图片：${file.absolutePath}")
        }
        if (!image.isNullOrEmpty()) {//保存新广告屏图
            // saved is null when no bitmap comes back. Only an explicit true stores the banner
            // JSON.
            val saved = ImageLoader.bitmap(App.context, image.genW1080())?.save(file, Bitmap.CompressFormat.JPEG, 100)
            MiaoXiLog.e("保存启动广告屏图片：($saved) $image")
            //保存广告屏缓存信息
            if (saved == true) {
                Xml.get().setStartupAdvertisement(banner.toJson())
            }
        }
    }

    private fun queryDefaultAddress() {//查询默认地址
        val manager = UserManager.get()
        UserApi.get().queryAddressList(manager.userId(), object : ApiCallback<AddressListResponse>() {
            override fun onSuccess(t: AddressListResponse?) {
                super.onSuccess(t)
                // Takes the first address flagged isDefault. If none is flagged, or the list is
                // empty or null, the stored address stays unchanged.
                val item = t?.memberAddress?.run {
                    if (isNotEmpty()) filter { it.isDefault } else null
                }?.run {
                    if (isNotEmpty()) this[0] else null
                }
                item?.let { manager.setAddress(item) }
            }
        })
    }
}
