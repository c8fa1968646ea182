package com.valtatix.biaoyin.member

import com.valtatix.biaoyin.listRow
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.ui.user.UserManager

/** The seeded member's record as the server holds it. */
fun member(id: Long): JsonObject = Shop.server.records("members").first { it.get("id").asLong == id }

/** Member [id] logged in on the member tab of the main screen; [level] changes his level on the server first. */
fun Host.memberTab(id: Long = 10001, level: Int? = null) {
    level?.let { member(id).addProperty("level", it) }
    login(id)
    waitFor { UserManager.get().user?.userId == id }
    launch(MainActivity::class.java)
    top.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.home_navigation_member
    settle()
    waitFor { texts().any { it.startsWith("邀请码") } }
}

/** Settles until [done] holds (the server answers on its own threads), five seconds at most. */
fun Host.waitFor(done: Host.() -> Boolean) {
    waitUntil(5000) { done() }
}

/** Settles until [text] shows, and gives its view. */
fun Host.see(text: String): View = viewOnceShown(text, 5000)

/** The text of the view [id] on the top screen. */
fun Host.textOf(id: Int): String = top.findViewById<TextView>(id).text.toString()

/** Clicks the list row (the RecyclerView item) that shows [text]. */
fun Host.clickRow(text: String) {
    see(text).listRow().performClick()
    settle()
}

