/*
 * Opens a full-screen playback screen for one live id, given as a Long intent extra. The static
 * start helper packs the id under KEY_LIVE_ID, and onObtainParams reads it back. onCreate stops
 * early on a missing id, checks the TIM login, then hosts a SlidableLivePlaybackFragment in the
 * common container. The Back button is routed to that fragment's onClose.
 */
package com.valtatix.biaoyin.arch.live

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.Sdk
import com.valtatix.biaoyin.arch.base.AppActivity
import com.valtatix.biaoyin.arch.live.slidable.SlidableLivePlaybackFragment

class LivePlaybackActivity : AppActivity() {
    /**
     * Stays 0 unless the intent carried KEY_LIVE_ID, and onCreate treats 0 or less as no id.
     */
    private var liveId: Long = 0
    private var menuFragment: SlidableLivePlaybackFragment? = null

    override fun layout() = R.layout.common_container

    override fun onObtainParams() {
        if (intent.hasExtra(KEY_LIVE_ID))
            liveId = intent.getLongExtra(KEY_LIVE_ID, 0)
    }

    override fun onBackPressed() {
        val fragment = menuFragment
        // While the fragment exists, Back only calls its onClose and never reaches the default
        // handler.
        if (fragment != null) fragment.onClose() else super.onBackPressed()
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // Instance state is deliberately not saved.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra, or one like 0 or -5, finishes the activity before any login check or
        // fragment is built.
        if (liveId <= 0) {
            finish()
            return
        }

        Sdk.get().checkTimLogin()

        // The fragment is built on every creation, since no instance state is saved to restore it.
        if (menuFragment == null) {
            menuFragment = SlidableLivePlaybackFragment()
            menuFragment!!.canFullScreen = true
            menuFragment?.apply(liveId)
            changeFragment(R.id.container, menuFragment!!)
        }
    }

    companion object {
        private const val KEY_LIVE_ID = "liveId"

        /**
         * Any Long is accepted here, but a value of 0 or less makes the new screen close at once.
         */
        fun start(
            activity: Activity,
            liveId: Long
        ) {
            val intent = Intent(
                activity, LivePlaybackActivity::class.java
            ).apply {
                putExtra(KEY_LIVE_ID, liveId)
            }

            activity.startActivity(intent)
        }
    }

}
