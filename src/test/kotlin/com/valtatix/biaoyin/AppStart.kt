package com.valtatix.biaoyin

import android.widget.CheckBox
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtatix.biaoyin.ui.home.StartupActivity
import com.valtatix.biaoyin.ui.user.InviteActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): runs the app from its launcher against the server stand-in, through the privacy dialog
 * and the phone login (-Dphone, default the seed's member), prints each activity it reaches and the texts on screen,
 * shows each of the main screen's bottom tabs, and saves a PNG of the last screen (-Dpng, default target/screen.png).
 * Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun run() {
        val host = Host()
        val phone = System.getProperty("phone", "13800000001")
        host.launch(StartupActivity::class.java)
        show(host)
        host.click(R.id.menu_agree)
        show(host)
        host.top.findViewById<CheckBox>(R.id.login_agreement_status).isChecked = true
        host.click(R.id.login_type_phone)
        show(host)
        host.type(R.id.login_phone_phone, phone)
        host.click(R.id.login_phone_code_label)
        host.type(R.id.login_phone_code, Shop.server.smsCode(phone) ?: "")
        host.click(R.id.login_phone_confirm)
        host.settle(2000)
        show(host)
        // A member with no inviter is asked for one first: skip it, as a user would.
        if (host.top is InviteActivity) {
            host.click("跳过")
            host.settle(2000)
            show(host)
        }
        // The main screen: each bottom tab in turn, back to Home for the picture.
        host.top.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)?.let { nav ->
            val items = (0 until nav.menu.size()).map { nav.menu.getItem(it) }.filter { !it.title.isNullOrEmpty() }
            (items.drop(1) + items.first()).forEach {
                nav.selectedItemId = it.itemId
                host.settle(2000)
                println("-- tab ${it.title}:")
                show(host)
            }
        }
        val png = File(System.getProperty("png", "target/screen.png"))
        host.screenshot(png)
        println("reached: ${host.reached.joinToString(" -> ")}")
        println("screen saved to ${png.absolutePath}")
    }

    private var lastToast: String? = null

    private fun show(host: Host) {
        println("== ${host.top.javaClass.simpleName}: ${host.texts().joinToString(" | ")}")
        host.toast()?.takeIf { it != lastToast }?.let { println("   toast: $it") }
        lastToast = host.toast()
    }
}
