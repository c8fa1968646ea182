package com.valtatix.biaoyin.mine

import com.valtatix.biaoyin.listRow
import com.valtatix.biaoyin.viewsOf
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.ui.user.UserManager
import org.robolectric.Shadows.shadowOf
import stub.server.gson
import stub.server.now
import stub.server.objs
import stub.server.s
import stub.server.set
import java.security.Permission

/** Settles until [text] shows (the server answers on its own threads) and gives its view. */
fun Host.see(text: String, millis: Long = 5000): View = viewOnceShown(text, millis)

/** Settles until [done] holds (work the app runs later, on its own threads), failing after [millis]. */
fun Host.until(millis: Long = 10_000, done: () -> Boolean) {
    if (!waitUntil(millis, done = done)) throw AssertionError("not done in $millis ms on ${top.javaClass.simpleName}")
}

/** Taps the view that shows [text] once it shows. */
fun Host.tap(text: String) {
    see(text).performClick()
    settle()
}

/** Logs the member in (Host.login) and waits for the login's answer: a fresh JVM's first request is slow. */
fun Host.member(id: Long) {
    login(id)
    until(30_000) { UserManager.get().isLogin() && UserManager.get().userId() == id }
}

/** The program's start for a logged-in member: the main screen on the tab [tab] of its bottom bar. */
fun Host.mainTab(tab: Int) {
    launch(MainActivity::class.java)
    top.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = tab
    settle()
}

/**
 * The row of a list on the screen (a dialog's first) that shows [text] (a tap on a row's text lands on the row): the list
 * is scrolled row by row, as the screen shows only a few, until the server's answer has one that shows it.
 */
fun Host.row(text: String, millis: Long = 5000): View {
    val until = System.currentTimeMillis() + millis
    while (true) {
        for (list in windows().reversed().flatMap { lists(it) }) for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(position)
            settle(20)
            list.layoutManager?.findViewByPosition(position)?.let { row -> if (runCatching { row.withText(text) }.isSuccess) return row }
        }
        if (System.currentTimeMillis() > until) throw AssertionError("no row shows \"$text\" on ${top.javaClass.simpleName}")
        settle(100)
    }
}

/** The innermost list item that shows [text]: the row a tap on that text lands on. */
fun Host.item(text: String): View = row(text).withText(text).listRow()

/** Picks [text] in a list dialog. */
fun Host.choose(text: String) {
    item(text).performClick()
    settle()
}

/** Turns the picker dialog's wheels to [names], column by column, as a user's swipe would (each turn refills the next). */
fun Host.pick(vararg names: String) = names.forEachIndexed { column, name ->
    val wheel = windows().flatMap { it.viewsOf<NumberPicker>() }[column]
    wheel.value = wheel.displayedValues.indexOf(name)
    shadowOf(wheel).onValueChangeListener.onValueChange(wheel, 0, wheel.value)
}

// The outermost lists (a ViewPager2's pages are looked into).
private fun lists(view: View): List<RecyclerView> = when {
    !view.isShown -> emptyList()
    view is RecyclerView && view.parent !is ViewPager2 -> listOf(view)
    view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
    else -> emptyList()
}

/** The shown view inside this one whose text is [text]. */
fun View.withText(text: String): View = when {
    this is TextView && isShown && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { runCatching { getChildAt(it).withText(text) }.getOrNull() }
    else -> null
} ?: throw AssertionError("no \"$text\" in this row")

/** The user allows what the app asks for. */
fun allow(vararg permissions: String) = shadowOf(App.context as Application).grantPermissions(*permissions)

/** Runs [block] with the JVM's exit refused, as the app ends its process to restart; tells whether it tried to exit. */
fun exits(block: () -> Unit): Boolean {
    var tried = false
    val before = System.getSecurityManager()
    System.setSecurityManager(object : SecurityManager() {
        override fun checkPermission(perm: Permission) {}
        override fun checkExit(status: Int) {
            tried = true
            throw SecurityException("exit $status")
        }
    })
    try {
        block()
    } catch (e: SecurityException) {
    } finally {
        System.setSecurityManager(before)
    }
    return tried
}

/** A copy of the buyer's seeded order [no] under a new number, made now: each test changes an order of its own. */
fun copyOrder(no: String, payPrice: Double? = null): String {
    val db = Shop.server.db
    val number = db.number("T")
    val copy = gson.fromJson(db.all("orders").first { it.s("orderNo") == no }.toString().replace(no, number), JsonObject::class.java)
    copy["id"] = 0
    (listOf(copy) + copy.objs("subOrderList")).forEach { it["createTime"] = now() }
    payPrice?.let { copy["payPrice"] = it }
    db.add("orders", copy)
    return number
}
