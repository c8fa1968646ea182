/*
 * Tests the home pop-up ad, the startup ad that one start caches and the next start shows, and the
 * update dialog opened from the main screen and from settings. It runs with native graphics and
 * the TALL qualifiers. It also replaces Robolectric's download manager shadow with Downloads, so
 * the app can read size columns as ints. publish edits the server's android release config in
 * place, and restore copies the seed back after each test. phone grants storage and installs the
 * system downloads package, and download reads the request the app queued under the id it saved in
 * Xml.
 */
package com.valtatix.biaoyin.home

import android.Manifest
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.database.Cursor
import android.database.CursorWrapper
import android.view.View
import com.google.gson.JsonObject
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.data.manager.SDCardManager
import com.valtatix.biaoyin.data.manager.TaskManager
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.home.AdvertisementActivity
import com.valtatix.biaoyin.ui.home.StartupActivity
import com.valtatix.biaoyin.ui.mine.setting.SettingActivity
import com.valtatix.biaoyin.ui.supplier.ShopActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** The home pop-up ad, the startup ad of a later start, and the app update from the main screen and from settings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL, shadows = [AdUpgradeTest.Downloads::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdUpgradeTest {
    /** Android's download manager answers its sizes as ints too; Robolectric's cursor only gives them as longs. */
    @Implements(DownloadManager::class)
    class Downloads : ShadowDownloadManager() {
        @Implementation
        override fun query(query: DownloadManager.Query): Cursor = object : CursorWrapper(super.query(query)) {
            override fun getInt(column: Int) =
                if (column == getColumnIndex(DownloadManager.COLUMN_STATUS)) super.getInt(column) else getLong(column).toInt()
        }
    }

    private val host = Host()
    /**
     * release is the JSON object inside the server's config, so changing it changes what the
     * server answers. JUnit builds a new instance per test, so seedRelease is copied fresh each
     * time.
     */
    private val release: JsonObject = Shop.server.db.root.getAsJsonObject("config").getAsJsonObject("android")
    private val seedRelease = release.deepCopy()

    @After
    fun restore() {
        seedRelease.entrySet().forEach { release.add(it.key, it.value) }
    }

    private val app get() = App.context as Application

    /** What the phone has: storage granted and the system's download manager. */
    private fun phone() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Puts the downloads provider package into the package manager, as on a phone.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.providers.downloads" })
    }

    /** A new version on the server. */
    private fun publish(force: Boolean) {
        release.addProperty("version", "1.1.0")
        release.addProperty("forceUpdate", force)
        // 1048576 bytes is exactly 1 MiB, which the dialog shows as 1.00M.
        release.addProperty("size", 1048576)
    }

    private fun download(): ShadowDownloadManager.ShadowRequest {
        val dm = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // apkDownloadId is the id the app saved when it enqueued the download. Shadow.extract
        // yields the shadow request whose uri, destination and progress the tests read or set.
        return Shadow.extract(dm.getRequest(Xml.get().apkDownloadId))
    }

    @Test
    fun thePopUpAdOpensItsCommodity() {
        host.home(10001)
        host.click(R.id.advertisement_cover)

        assertTrue(host.top is CommodityActivity)
        assertEquals(30003L, host.top.intent.getLongExtra("commodityId", 0))
        // After the tap, no window still holds the ad's cover.
        assertTrue(host.windows().none { it.findViewById<View>(R.id.advertisement_cover) != null })
    }

    /** An ad photo as the shop's image service serves it, 1080 wide. */
    private fun adPhoto() {
        // Random 8-pixel blocks from a fixed seed make a JPEG that compresses poorly, so the
        // cached file can pass the 100 KiB check below.
        val img = BufferedImage(1080, 1920, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        val random = java.util.Random(7)
        for (y in 0 until 1920 step 8) for (x in 0 until 1080 step 8) {
            g.color = Color(random.nextInt(0xFFFFFF))
            g.fillRect(x, y, 8, 8)
        }
        Shop.server.files["seed/ad-startup.png_1080w.jpg"] = ByteArrayOutputStream().also { ImageIO.write(img, "jpg", it) }.toByteArray()
    }

    @Test
    fun theStartupAdCachedOnOneStartShowsOnTheNextAndOpensItsShop() {
        phone()
        adPhoto()
        host.home(10001)
        val ad = TaskManager.get().advertisementImage
        // until fails with the cached file's current length if it never exceeds 100 KiB.
        host.until({ "no startup ad cached: ${ad.length()}" }) { ad.length() > 100 * 1024 }
        assertTrue(Xml.get().startupAdvertisement.contains("开屏"))
        host.back()

        // The first-start flag is cleared by hand, so this launch of StartupActivity takes the
        // later-start path.
        Xml.get().setFirstStart(false)
        host.launch(StartupActivity::class.java)
        host.until({ "${host.reached}" }) { host.top is AdvertisementActivity }
        host.click(R.id.advertisement_image)
        host.until({ "${host.reached}" }) { host.top is ShopActivity }
        // The last four screens reached must be exactly these: the ad sits between startup and
        // main, and its tap opens the shop over main.
        assertEquals(listOf("StartupActivity", "AdvertisementActivity", "MainActivity", "ShopActivity"), host.reached.takeLast(4))
        assertEquals(20001L, host.top.intent.getLongExtra("supplierId", 0))
    }

    @Test
    fun anOptionalUpdateStartsTheDownloadAndCloses() {
        phone()
        publish(force = false)
        host.login(10001)
        host.launch(MainActivity::class.java)
        host.waitFor("发现新版本v1.1.0,软件大小1.00M")
        assertTrue(host.texts().containsAll(listOf("修复已知问题", "取消")))

        host.click("升级")
        assertEquals("开始下载", host.toast())
        // The download fetches the release's installUrl into upgradePath, in a file named after
        // the version.
        assertEquals(release.get("installUrl").asString, download().uri.toString())
        assertEquals(File(SDCardManager.upgradePath(), "1.1.0.apk").path, download().destination.path)
        assertFalse(host.texts().contains("修复已知问题"))
    }

    @Test
    fun aForcedUpdateShowsTheProgressAndTheNextStartInstallsTheDownloadedApk() {
        phone()
        publish(force = true)
        host.login(10001)
        host.launch(MainActivity::class.java)
        host.waitFor("发现新版本v1.1.0,软件大小1.00M")
        assertFalse(host.texts().contains("取消"))

        host.click("升级")
        assertTrue(host.texts().contains("升级中…"))
        // The system downloads a quarter, then the whole file.
        download().apply { status = DownloadManager.STATUS_RUNNING; totalSize = 1048576; bytesSoFar = 262144 }
        host.settle(1500)
        host.waitFor("25%")
        // A file of exactly the published size is written at the destination, so the next start
        // treats the download as complete.
        File(download().destination.path!!).writeBytes(ByteArray(1048576))

        host.back()
        host.launch(MainActivity::class.java)
        host.waitFor("发现新版本v1.1.0,软件大小1.00M")
        host.click("升级")
        // Drains every started intent and keeps the last ACTION_VIEW one, which is the install
        // request. last throws if there is none.
        val install = generateSequence { shadowOf(app).nextStartedActivity }.last { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install.type)
        // The apk is handed over through the app's FileProvider authority with read permission
        // granted, because a plain file uri cannot be shared with the installer.
        assertEquals("com.valtatix.biaoyin.fileprovider", install.data!!.authority)
        assertTrue(install.data!!.path!!.endsWith("/Upgrade/1.1.0.apk"))
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun aForcedUpdateTappedBeforeStorageIsAllowedCanBeTappedAgain() {
        // Unlike phone, no storage permission is granted here.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.providers.downloads" })
        publish(force = true)
        host.login(10001)
        host.launch(MainActivity::class.java)
        host.waitFor("发现新版本v1.1.0,软件大小1.00M")

        host.click("升级")
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(host.top).lastRequestedPermission.requestedPermissions.toList())
        // Nothing downloads yet, so the button stays to try again.
        assertTrue(host.view("升级").isEnabled)

        // Once storage is granted, the same dialog's button starts the download on the second tap.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        host.click("升级")
        assertTrue(host.texts().contains("升级中…"))
        assertEquals(release.get("installUrl").asString, download().uri.toString())
    }

    @Test
    fun aBrokenDownloadIsReplacedAndSettingsSaysWhenTheAppIsUpToDate() {
        phone()
        host.login(10001)
        host.launch(SettingActivity::class.java)
        host.click(R.id.setting_check_update)
        // With the seed release unchanged, settings reports the app as current.
        assertEquals("已是最新版本", host.toast())

        // A file of the wrong size from an earlier download is deleted and downloaded again.
        publish(force = false)
        // A 10-byte file under the expected name, far from the published 1048576 bytes.
        val apk = File(SDCardManager.upgradePath(), "1.1.0.apk").apply { writeBytes(ByteArray(10)) }
        host.click(R.id.setting_check_update)
        host.waitFor("发现新版本v1.1.0,软件大小1.00M")
        host.click("升级")
        assertFalse(apk.exists())
        assertEquals(apk.path, download().destination.path)
        // No install intent fires for the wrong-sized file, which is downloaded again instead.
        assertEquals(null, generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull { it.action == Intent.ACTION_VIEW })
    }
}
