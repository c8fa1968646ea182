package com.valtatix.biaoyin.merchant

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.ui.user.UserManager
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stub.server.Store
import java.io.File

/** A screen tall enough to show the long forms and lists of these screens without scrolling. */
const val TALL = "w360dp-h3000dp"

/** The shop owner's way in: member 10002 logged in, the member tab, then "切换店铺" to the shop dashboard. */
fun Host.openShop() {
    login(10002)
    // A cold first test in this JVM answers the login slowly; without the member the main screen shows the tourist tabs.
    await { UserManager.get().user != null }
    launch(MainActivity::class.java)
    top.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.home_navigation_member
    settle()
    await { windows().any { it.findViewById<View>(R.id.switch_shop)?.isShown == true } }
    click(R.id.switch_shop)
    // The shortcuts that need the shop (设置, 金额) wait for its summary.
    await { texts().contains("星选好物旗舰店") }
}

/** Lets the app run until [done] (a cold first test in this JVM answers slowly). */
fun Host.await(done: () -> Boolean) {
    val until = System.currentTimeMillis() + 30_000
    while (!done() && System.currentTimeMillis() < until) settle(100)
}

/** Opens one of the dashboard's shortcuts by its label. */
fun Host.fromShop(label: String) {
    openShop()
    click(label)
}

/** Clicks the list row (the RecyclerView item) that shows [text]. */
fun Host.clickRow(text: String) {
    var v: View = view(text)
    while (v.parent !is RecyclerView) v = v.parent as View
    v.performClick()
    settle()
}

/** Selects the tab labelled [text]. */
fun Host.tab(text: String) {
    (view(text).parent as View).performClick()
    settle()
}

/** Clicks the view [id] inside the list row that shows [text]. */
fun Host.clickInRow(text: String, id: Int) {
    var v: View = view(text)
    while (v.parent !is RecyclerView) v = v.parent as View
    v.findViewById<View>(id).performClick()
    settle()
}

/** Clicks the [index]th item of the list [id] (an image grid's add tile, a picker's row). */
fun Host.clickItem(id: Int, index: Int = 0) {
    windows().reversed().firstNotNullOf { it.findViewById<RecyclerView>(id) }.getChildAt(index).performClick()
    settle()
}

/** The camera and storage that the image pickers ask for are granted. */
fun grantPictures() = shadowOf(App.context as Application).grantPermissions(
    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/** The system picker answers [requestCode] of the top activity with one PNG file, as a user's pick would. */
fun Host.pickImage(requestCode: Int) {
    val file = File(App.context.cacheDir, "pick-${System.nanoTime()}.png")
    file.outputStream().use { Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    ReflectionHelpers.callInstanceMethod<Unit>(top, "onActivityResult",
        ClassParameter.from(Int::class.javaPrimitiveType, requestCode),
        ClassParameter.from(Int::class.javaPrimitiveType, Activity.RESULT_OK),
        ClassParameter.from(Intent::class.java, Intent().setData(Uri.fromFile(file))))
    settle()
}

/** The server stand-in is one per test JVM: each of these tests starts from the seed and puts back what it found. */
class SeedState : ExternalResource() {
    private lateinit var saved: String
    private var mark = 0
    override fun before() {
        saved = Shop.server.db.root.toString()
        mark = Shop.server.requests.size
        val seed = File(System.getProperty("shop.seed", "stubs/server/seed.json")).readText()
        Shop.server.db = Store(Store.times(seed.replace("{host}", Shop.server.baseUrl)))
    }
    override fun after() { Shop.server.db = Store(saved) }

    /** The requests to [path] this test made. */
    fun calls(path: String) = Shop.server.requests.drop(mark).filter { it.path == path }

    /** A field of the last request to [path] this test made. */
    fun sent(path: String, field: String): String? = calls(path).lastOrNull()?.fields?.get(field)

    fun record(collection: String, id: Long) = Shop.server.records(collection).first { it.get("id").asLong == id }
}
