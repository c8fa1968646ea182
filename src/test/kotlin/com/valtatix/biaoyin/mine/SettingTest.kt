/*
 * Checks the settings screen reached from the Mine tab: the account entry, the cache size and
 * clearing it, and the update check against the stub server's config. It also checks the about
 * page and logging out. Setup writes 1.5 MB into the image cache before opening settings, so the
 * shown size has something to count.
 */
package com.valtatix.biaoyin.mine

import android.widget.TextView
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.ui.home.StartupActivity
import com.valtatix.biaoyin.ui.mine.setting.AboutActivity
import com.valtatix.biaoyin.ui.mine.setting.AccountActivity
import com.valtatix.biaoyin.ui.mine.setting.SettingActivity
import com.valtatix.biaoyin.ui.user.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.o
import java.io.File

/** Settings: the account, the cache size and clearing it, checking for an update, about, logging out. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    private val host = Host()

    @Before
    fun open() {
        host.member(10001)
        host.mainTab(R.id.home_navigation_mine)
        // 1,572,864 bytes is 1.5 × 1024 × 1024, so the size shown should read at least 1.5 MB.
        File(App.context.cacheDir, "image_manager_disk_cache").apply { mkdirs() }.resolve("cached").writeBytes(ByteArray(1_572_864))
        host.click(R.id.setting)
        assertTrue(host.top is SettingActivity)
    }

    @Test
    fun settingsClearTheCacheCheckForUpdateShowAboutAndLogOut() {
        host.tap("账号")
        assertTrue(host.top is AccountActivity)
        host.top.finish()
        host.settle()

        val size = host.top.findViewById<TextView>(R.id.setting_cache_size).text.toString()
        // Only a lower bound is checked, and the text must end in " MB".
        assertTrue(size, size.endsWith(" MB") && size.removeSuffix(" MB").toDouble() >= 1.5)
        host.click(R.id.setting_cache_layout)
        host.see("0.00 MB")

        host.tap("检查更新")
        assertEquals("已是最新版本", host.toast())
        // The app sends version 1.0.0, and the server's config also holds 1.0.0, so no update is
        // offered.
        assertEquals("1.0.0", Shop.server.lastRequest("api/doc/updateAndroid")!!.fields["version"])

        host.click(R.id.setting_about)
        assertTrue(host.top is AboutActivity)
        host.see("V1.0.0版本")
        host.top.finish()
        host.settle()

        // Both taps run inside exits, because confirming the logout restarts the app.
        assertTrue(exits {
            host.tap("退出登录")
            host.tap("确定")
        })
        host.settle()
        assertTrue(Shop.server.lastRequest("api/member/login/logout") != null)
        assertFalse(UserManager.get().isLogin())
        assertTrue(host.top is StartupActivity)
    }

    @Test
    fun aNewerVersionOffersTheUpgrade() {
        val android = Shop.server.db.root.o("config")!!.o("android")!!
        // Raising the server's version above the app's 1.0.0 makes the check offer an upgrade. The
        // finally block puts 1.0.0 back.
        android.addProperty("version", "1.0.1")
        try {
            host.tap("检查更新")
            host.see("修复已知问题")
        } finally {
            android.addProperty("version", "1.0.0")
        }
    }
}
