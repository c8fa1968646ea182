/*
 * Decides where the app goes at launch. The async block reads the first-start flag and, for
 * returning users, loads the saved account before the UI block runs. With no network, a dialog
 * offers only exit. On first start, a privacy dialog must be accepted before the SDK is
 * initialised. Later starts wait one second. next() then clears the flag and opens login for
 * first-time users, and sends everyone else to the advertisement screen or the main screen.
 */
package com.valtatix.biaoyin.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.app.MiaoXiApplication
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.data.manager.TaskManager
import com.valtatix.biaoyin.data.manager.showPositiveDialog
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.extension.checkExternalPermission
import com.valtatix.biaoyin.extension.isNetworkConnected
import com.valtatix.biaoyin.extension.async
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.ui
import com.valtatix.biaoyin.extension.withUI
import com.valtatix.biaoyin.ui.user.LoginActivity
import com.valtatix.biaoyin.ui.user.UserManager

class StartupActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, StartupActivity::class.java))
        }
    }

    /**
     * Starts true and is overwritten in the async block; next() branches on it, so it must be set
     * before next runs.
     */
    private var isFirstStart = true
    private val config by lazy { Xml.get() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui(async {
            isFirstStart = config.isFirstStart()
            if (!isFirstStart) {
                UserManager.get().loadAccountInfo()
            }
        }) {
            if (isNetworkConnected()) {
                if (isFirstStart) {
                    UserPrivacyProtocolDialog().apply {
                        setListener(object : UserPrivacyProtocolListener {
                            override fun onAgree() {
                                initAndNext()
                            }

                            override fun onDisagree() {
                                // Refusing the privacy terms closes every activity, so the SDK is
                                // not initialised in this path.
                                App.exitAndFinishAll()
                            }
                        })
                        show(supportFragmentManager)
                    }
                } else {
                    // Returning users go on after a fixed 1000 ms pause.
                    withUI(1000) {
                        next()
                    }
                }
            } else {
                exitApp()
            }
        }
    }

    private fun exitApp() {
        showPositiveDialog("当前无网络，请检查网络连接", onCancel = {
            App.exitAndFinishAll()
        })
    }

    /**
     * In this class, the SDK is initialised only here, after the user agrees to the privacy terms.
     */
    internal fun initAndNext() {
        (application as MiaoXiApplication).initSdk()
        next()
    }

    internal fun next() {
        if (isFirstStart) {
            // The flag is saved on an IO task so the privacy dialog does not come back; login
            // starts without waiting for the write.
            taskOnIO {
                config.setFirstStart(false)
            }
            login()
            return
        }

        val advertisementImage = TaskManager.get().getAdvertisementImage()
        // The ad is shown only with storage permission and an existing image over 102400 bytes;
        // for example, an 80 KB file leads to home.
        if (checkExternalPermission() && advertisementImage.exists() && advertisementImage.length() > 1024 * 100) {
            advertisement()
        } else {
            home()
        }
    }

    private fun login() {
        LoginActivity.start(this)
        // Each route finishes this activity, so Back does not return to the startup screen.
        finish()
    }

    private fun home() {
        MainActivity.start(this)
        finish()
    }

    private fun advertisement() {
        AdvertisementActivity.start(this)
        finish()
    }
}
