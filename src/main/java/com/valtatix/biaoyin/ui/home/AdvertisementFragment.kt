/*
 * Shows a home-page ad banner in a centred dialog. start puts the Banner into the fragment
 * arguments as a Serializable and shows the dialog, and it reports any exception instead of
 * throwing it. onViewCreated reads the banner back and dismisses at once if there is none. Tapping
 * the cover passes the banner's skipType and skipValue to Banner.start, then dismisses. The close
 * button only dismisses.
 */
package com.valtatix.biaoyin.ui.home

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.extension.addSerializableArgument
import com.valtatix.biaoyin.extension.getDp
import com.valtatix.biaoyin.extension.getSerializableArgument
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.util.Report

/**
 * 首页广告弹窗
 */
class AdvertisementFragment : AppDialogFragment() {

    companion object {

        private const val KEY_BANNER = "banner"

        fun start(fm: FragmentManager, banner: Banner) {
            try {
                val f = AdvertisementFragment()
                f.addSerializableArgument(KEY_BANNER, banner)
                // The class simple name is used as the fragment tag.
                f.show(fm, f.javaClass.simpleName)
            } catch (e: Exception) {
                Report.error("打开首页广告弹窗异常：${e.message}", e)
            }
        }
    }

    // 广告弹窗参数
    private var banner: Banner? = null

    override fun customWindow(params: WindowManager.LayoutParams) {
        params.apply {
            gravity = Gravity.CENTER
            // getDp turns dp into pixels, so the window is 310 by 400 dp on any screen density.
            width = getDp(310)
            height = getDp(400)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        banner = getSerializableArgument(KEY_BANNER) as Banner?
        if (banner == null) {
            dismiss()
            return
        }
        // 广告弹窗关闭
        requireView().findViewById<ImageView>(R.id.advertisement_close).setOnClickListener {
            // The isAdded check skips dismiss when the fragment is no longer attached.
            if (isAdded) dismiss()
        }
        // 广告内容
        banner?.bannerCover?.let {
            ImageLoader.load(
                appContext,
                requireView().findViewById<ImageView>(R.id.advertisement_cover),
                it
            )
            requireView().findViewById<ImageView>(R.id.advertisement_cover).setOnClickListener {
                action { activity ->
                    Banner.start(activity, banner?.skipType, banner?.skipValue)
                }
                if (isAdded) dismiss()
            }
        }
    }

    override fun layout(): Int = R.layout.mx_dialog_advertisement
}
