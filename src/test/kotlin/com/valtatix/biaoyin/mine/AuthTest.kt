/*
 * Adds a real-name certification as member 10001 and checks the seeded "verifieds" records. The
 * add form needs both sides of the ID card: a save with either side missing, including a side that
 * was picked and then cleared, must be refused with the same prompt. After the save, the new entry
 * is made default and must then be the only default among this member's certifications.
 */
package com.valtatix.biaoyin.mine

import com.valtatix.biaoyin.pickImage
import android.Manifest
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.ui.mine.verified.AuthActivity
import com.valtatix.biaoyin.ui.mine.verified.AuthListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stub.server.s

/** Real-name certifications: the list, adding one with both sides of the ID card, making it the default. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AuthTest {
    private val host = Host()

    @Test
    fun aCertificationWithBothCardSidesIsAddedAndMadeDefault() {
        host.member(10001)
        // The camera and storage permissions are granted before any picture is picked, so the
        // picker opens without asking.
        allow(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        host.mainTab(R.id.home_navigation_mine)
        host.click(R.id.name_verify)
        assertTrue(host.top is AuthListActivity)
        host.see("张小星")
        host.tap("添加")
        assertTrue(host.top is AuthActivity)
        host.type(R.id.auth_name, "星妈")
        host.type(R.id.auth_id_card, "330106196501011234")
        host.tap("保存")
        // A name and ID number alone are not enough without the card pictures.
        assertEquals("请上传身份证", host.toast())
        host.click(R.id.auth_front)
        host.pickImage()
        host.click(R.id.auth_back)
        host.pickImage()
        // A cleared side is no longer sent: the card needs that side again.
        host.click(R.id.auth_front_clear)
        host.tap("保存")
        assertEquals("请上传身份证", host.toast())
        host.click(R.id.auth_front)
        host.pickImage()
        host.tap("保存")
        assertEquals("保存成功", host.toast())
        assertTrue(host.top is AuthListActivity)

        host.row("星妈").withText("设为默认").performClick()
        host.settle()
        // Only this member's certifications are kept, so other members' defaults do not count.
        val mine = Shop.server.records("verifieds").filter { it.s("mid") == "10001" }
        val added = mine.first { it.s("name") == "星妈" }
        // Both sides must be stored as uploaded files.
        assertTrue(added.s("positiveUrl").contains("/files/up/") && added.s("negativeUrl").contains("/files/up/"))
        // Exactly one of the member's certifications may be default, and it must be the new one.
        assertEquals(listOf("星妈"), mine.filter { it.s("defaultStatus") == "1" }.map { it.s("name") })
    }
}
