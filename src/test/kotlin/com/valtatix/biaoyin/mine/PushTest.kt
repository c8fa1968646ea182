/*
 * Checks the push wiring. With the device reported as a given vendor, logging in hands a push
 * token to the IM SDK. A chat message delivered through the SDK raises exactly one notification,
 * and that notification targets the main screen. Starting the push activity with a message body
 * forwards to the main screen.
 */
package com.valtatix.biaoyin.mine

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageManager
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.ui.push.UmPushActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** Push: a vendor's device token reaches the IM's offline push at login; a message notification opens the app. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val host = Host()

    @Test
    fun aXiaomiPhoneHandsItsPushTokenToTheIMAtLogin() {
        // Brand and manufacturer are both set before member(), so the login already sees this
        // vendor.
        ShadowBuild.setBrand("Xiaomi")
        ShadowBuild.setManufacturer("Xiaomi")
        host.member(10001)
        // The token is set asynchronously, so the test waits until it is present before reading
        // it.
        host.until { TIMManager.getInstance().pushToken != null }
        val token = TIMManager.getInstance().pushToken!!
        assertEquals(10540L, token.bussid)
        assertTrue(token.token.isNotEmpty())
    }

    @Test
    fun aChatMessageIsNotifiedAndTheNotificationOpensTheApp() {
        host.member(10001)
        host.mainTab(R.id.home_navigation_home)
        V2TIMMessageManager.deliver(V2TIMMessage().apply {
            userID = "20001"
            sender = "20001"
            elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT
            textElem.text = "您的退款已同意"
        })
        host.settle()
        val notification = shadowOf(App.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .allNotifications.single()
        assertEquals("您的退款已同意", shadowOf(notification).contentText)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        host.launch(UmPushActivity::class.java, Intent().putExtra("body", "{\"title\":\"活动\"}"))
        // The last two activities reached must be the push activity and then the main screen, in
        // that order.
        assertEquals(listOf("UmPushActivity", "MainActivity"), host.reached.takeLast(2))
    }
}
