package com.valtatix.biaoyin.shop

import com.valtatix.biaoyin.listRow
import com.valtatix.biaoyin.FromSeed
import android.Manifest
import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.ui.user.UserManager
import com.chad.library.adapter.base.BaseQuickAdapter
import org.robolectric.Shadows.shadowOf

/** The buyer (member 10001) on the main screen, as after the program's start (the app's config is loaded there). */
fun Host.buyerOnMain(member: Long = 10001) {
    // A fresh start holds no one's address yet (Host resets the user, the app's logout the address too).
    UserManager.get().address = null
    login(member)
    launch(MainActivity::class.java)
}

/** The buyer's "mine" tab, then one of its shortcuts. */
fun Host.fromMine(id: Int, member: Long = 10001) {
    buyerOnMain(member)
    top.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.home_navigation_mine
    settle()
    click(id)
}

/** Follows a banner or image module of the home screen ([Banner.start], as the home adapters do). */
fun Host.banner(type: Int, value: String) {
    buyerOnMain()
    Banner.start(top, type, value)
    settle()
}

/**
 * Lets the app run until [text] shows (the server's answers and images come on other threads), then answers its view.
 * Now and then the lists are swiped on, as a user looks for a row further down.
 */
fun Host.await(text: String, millis: Long = 20_000): View {
    val end = System.currentTimeMillis() + millis
    var tries = 0
    while (true) {
        try {
            return view(text)
        } catch (e: AssertionError) {
            if (System.currentTimeMillis() > end) throw e
        }
        if (++tries % 8 == 0) windows().flatMap { lists(it) }.forEach { it.scrollBy(it.width / 2, it.height / 2) }
        settle(100)
    }
}

private fun lists(v: View): List<RecyclerView> = if (!v.isShown) emptyList() else
    listOfNotNull(v as? RecyclerView) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList())

/** Lets the app run until [done] holds: a reload or a request that travels on another thread. */
fun Host.until(what: () -> String, millis: Long = 20_000, done: () -> Boolean) {
    if (!waitUntil(millis, done = done)) throw AssertionError(what())
}

/** Lets the app run until the latest toast says [text]. */
fun Host.awaitToast(text: String) = until({ "toast \"${toast()}\", not \"$text\"" }) { toast() == text }

/** Lets the app run until no view shows [text]. */
fun Host.awaitGone(text: String) = until({ "\"$text\" still shows: ${texts()}" }) { texts().none { it == text } }

/** Lets the app run until this test's last request to [path] sent [field] = [value]. */
fun Host.awaitSent(seed: FromSeed, path: String, field: String, value: String) =
    until({ "$path sent ${seed.sent(path)}" }) { seed.sent(path)?.get(field) == value }

/** The list row (RecyclerView item) that shows [text]. */
fun Host.row(text: String): View = await(text).listRow()

/** Clicks the view [id] inside the list row that shows [text]. */
fun Host.clickInRow(text: String, id: Int) {
    row(text).findViewById<View>(id).performClick()
    settle()
}

/** Selects the tab titled [title] of the top activity. */
fun Host.tab(title: String) {
    fun find(v: View): TabLayout? = v as? TabLayout ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    val tabs = find(top.window.decorView)!!
    (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.select()
    settle()
}

/** The items a list holds, in its order (those further down too, which a user would scroll to). */
@Suppress("UNCHECKED_CAST")
fun <T> RecyclerView.items(): List<T> = (adapter as BaseQuickAdapter<*, *>).data as List<T>

/** A finger held on [view] until the long press fires (views that watch gestures, not clicks, as PhotoView). */
fun Host.longPress(view: View) {
    val down = android.os.SystemClock.uptimeMillis()
    val x = view.width / 2f
    val y = view.height / 2f
    view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
    settle()
    view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0))
    settle()
}

/** The user allows what the system asks for (storage for posters and the gallery, phone state for payment). */
fun allowPermissions() = shadowOf(App.context as Application).grantPermissions(
    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
