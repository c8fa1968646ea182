package com.valtatix.biaoyin.merchant

import com.valtatix.biaoyin.listRow
import android.Manifest
import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.ui.user.UserManager
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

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
    waitUntil(30_000, done = done)
}

/** The view showing [text], once it shows. */
fun Host.shown(text: String): View = viewOnceShown(text, 30_000)

/** Checks that the screen shows all of [shown], waiting for them as a user would for a slow answer. */
fun Host.see(vararg shown: String) {
    await { texts().containsAll(shown.toList()) }
    assertTrue("${shown.toList()} not all on ${top.javaClass.simpleName}: ${texts()}", texts().containsAll(shown.toList()))
}

/** Opens one of the dashboard's shortcuts by its label. */
fun Host.fromShop(label: String) {
    openShop()
    click(label)
}

/** Clicks the list row (the RecyclerView item) that shows [text]. */
fun Host.clickRow(text: String) {
    shown(text).listRow().performClick()
    settle()
}

/** Selects the tab labelled [text]. */
fun Host.tab(text: String) {
    (shown(text).parent as View).performClick()
    settle()
}

/** Clicks the view [id] inside the list row that shows [text]. */
fun Host.clickInRow(text: String, id: Int) {
    shown(text).listRow().findViewById<View>(id).performClick()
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

