package com.valtatix.biaoyin.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppListFragment
import com.valtatix.biaoyin.arch.home.HomeFragment
import com.valtatix.biaoyin.arch.main.MainActivity
import com.youth.banner.Banner

/** A screen tall enough for the home feed's header and its live list at once. */
const val TALL = "w360dp-h3000dp"

/** Waits for the server's answers until [done]. */
fun Host.until(what: () -> String, done: () -> Boolean) {
    if (!waitUntil(7_500, 300, done)) throw AssertionError(what())
}

fun Host.waitFor(text: String) =
    until({ "\"$text\" not shown on ${top.javaClass.simpleName}: ${texts()}" }) { texts().contains(text) }

/** The main screen on its home tab, logged in as [memberId] (or logged out), once the live categories show. */
fun Host.home(memberId: Long?): MainActivity {
    memberId?.let { login(it) }
    return launch(MainActivity::class.java).also { waitFor("推荐") }
}

fun Host.back() {
    top.finish()
    settle()
}

/** The texts shown inside one view. */
fun View.texts(): List<String> = when {
    !isShown -> emptyList()
    this is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Taps a tab of a TabLayout by its title. */
fun Host.tab(title: String) {
    val tabs = windows().firstNotNullOf { it.findViewById<TabLayout>(R.id.home_tab_layout) ?: it.findViewById(R.id.search_tab) }
    (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.view.performClick()
    settle()
}

/** Taps row [position] of a list. */
fun Host.tapRow(list: RecyclerView, position: Int) {
    list.scrollToPosition(position)
    settle()
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    settle()
}

/** The home tab's live list on screen (the category page the pager shows). */
fun MainActivity.livePage(): AppListFragment = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    .childFragmentManager.fragments.filterIsInstance<AppListFragment>().single { it.isResumed }

/** Taps page [index] of a youth Banner carousel, holding it still as a finger on it does. */
fun Host.tapBanner(banner: Banner<*, *>, index: Int) {
    banner.stop()
    banner.setCurrentItem(index + 1, false)
    settle()
    val pages = banner.viewPager2.getChildAt(0) as RecyclerView
    pages.findViewHolderForAdapterPosition(banner.currentItem)!!.itemView.performClick()
    settle()
}
