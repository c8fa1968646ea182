/*
 * Hosts a live room screen: it reads the live id from the launching intent, finishes straight away
 * if the id is not positive, asks for an IM login check, and registers itself as the top live
 * activity for picture-in-picture. It then adds a SlidableLiveWatchFragment that is allowed to go
 * full screen. Back presses are passed to that fragment, and start is the entry point that builds
 * the intent.
 */
package com.valtatix.biaoyin.arch.live

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.Sdk
import com.valtatix.biaoyin.arch.base.AppActivity
import com.valtatix.biaoyin.arch.live.slidable.SlidableLiveWatchFragment
import com.valtatix.biaoyin.ui.live.temp.LivePlayFloatViewManager

class LiveWatchActivity : AppActivity() {

    private var liveId = 0L
    private var menuFragment: SlidableLiveWatchFragment? = null


    override fun onObtainParams() {
        // Without the extra, liveId stays 0, which onCreate treats as invalid.
        if (intent.hasExtra(KEY_LIVE_ID)) {
            liveId = intent.getLongExtra(KEY_LIVE_ID, 0L)
        }
    }

    override fun layout(): Int {
        return R.layout.common_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The early return means a zero or negative id triggers no login check, no
        // picture-in-picture registration and no fragment.
        if (liveId <= 0) {
            finish()
            return
        }
        Sdk.get().checkTimLogin()
        // 设置当前界面，横屏直播间支持画中画。
        LivePlayFloatViewManager.get().setTopLiveActivity(javaClass)

        // No fragment state is saved, so the fragment is added on every creation, including
        // after recreation.
        if (menuFragment == null) {
            menuFragment = SlidableLiveWatchFragment()
            menuFragment?.setCanFullScreen(true)
            menuFragment?.apply(liveId)
            changeFragment(R.id.container, menuFragment!!)
        }
    }


    /**
     * super is not called, so the default back handling never runs; what happens is left entirely
     * to onClose, and if menuFragment is null the press does nothing.
     */
    override fun onBackPressed() {
        menuFragment?.onClose()
    }


    /**
     * Leaving out super means nothing is written to the Bundle, which is why onCreate re-adds the
     * fragment on every creation.
     */
    override fun onSaveInstanceState(outState: Bundle) {}


    companion object {
        private const val KEY_LIVE_ID = "liveId"
        fun start(activity: Activity, liveId: Long) {
            val intent = Intent(activity, LiveWatchActivity::class.java)
            intent.putExtra(KEY_LIVE_ID, liveId)
            activity.startActivity(intent)
        }
    }

}
