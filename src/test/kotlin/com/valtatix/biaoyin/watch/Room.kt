package com.valtatix.biaoyin.watch

import com.valtatix.biaoyin.listRow
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageManager
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.extension.GSON
import com.valtatix.biaoyin.extension.toJson
import com.valtatix.biaoyin.ui.user.UserManager
import org.junit.rules.ExternalResource
import org.robolectric.util.ReflectionHelpers
import stub.server.Store
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The server stand-in and the IM stand-in are one per test JVM: each test puts the server's records back as it found
 * them, and the rooms it opened leave their IM groups.
 */
class Restore : ExternalResource() {
    private lateinit var saved: String
    override fun before() { saved = Shop.server.db.root.toString() }
    override fun after() {
        Shop.server.db = Store(saved)
        listOf("simpleListeners", "groups").forEach { ReflectionHelpers.getField<MutableCollection<*>>(V2TIMManager.getInstance(), it).clear() }
    }
}

fun record(collection: String, id: Long) = Shop.server.records(collection).first { it.get("id").asLong == id }

/** A seeded live as the app's Live, as a list hands it to Live.start. */
fun live(id: Long): Live = GSON.fromJson(record("lives", id), Live::class.java)

/** Member [member] on the main screen opens [liveId] as a list would. */
fun Host.openLive(liveId: Long, member: Long = 10001): MainActivity {
    login(member)
    until("the login") { UserManager.get().userId() == member }
    val main = launch(MainActivity::class.java)
    Live.start(main, live(liveId))
    settle()
    return main
}

/** The room on screen: the current page of SlidableLiveActivity, or the single room of the other watch screens. */
fun Host.room(): View {
    val act = top as FragmentActivity
    val pager = act.findViewById<ViewPager2?>(R.id.view_pager) ?: return act.window.decorView
    return act.supportFragmentManager.findFragmentByTag("f${pager.adapter!!.getItemId(pager.currentItem)}")!!.requireView()
}

fun Host.tap(id: Int, root: View = room()) {
    root.findViewById<View>(id).performClick()
    settle()
}

fun textOf(id: Int, root: View): String = root.findViewById<TextView>(id).text.toString()

fun shown(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
    else -> emptyList()
}

/** Lets the app run until [cond] holds (the server and the stand-ins answer on their own time). */
fun Host.until(what: String, millis: Long = 15000, cond: () -> Boolean) {
    if (!waitUntil(millis, 50) { runCatching(cond).getOrDefault(false) }) throw AssertionError("no $what on ${top.javaClass.simpleName}: ${texts()}")
}

/** Waits until the room on screen shows all of [texts]. */
fun Host.roomShows(vararg texts: String) = until(texts.joinToString()) { shown(room()).containsAll(texts.toList()) }

/** Waits until room [liveId] is on screen and has joined its IM group, so the room's messages reach it. */
fun Host.inRoom(liveId: Long) {
    roomShows("示例直播ID:${liveId + 100000}")
    until("the IM group") { ReflectionHelpers.getField<Set<String>>(V2TIMManager.getInstance(), "groups").contains("live-$liveId") }
}

/** Taps row [index] of the list [id] in the room or the dialog on top. */
fun Host.tapRow(id: Int, index: Int = 0) {
    val list = windows().reversed().firstNotNullOf { it.findViewById<RecyclerView>(id) }
    until("row $index") { list.scrollToPosition(index); list.findViewHolderForAdapterPosition(index) != null }
    list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    settle()
}

/** Clicks the list row that shows [text] (the row, not the text, holds the click). */
fun Host.clickRow(text: String) {
    until(text) { runCatching { view(text) }.isSuccess }
    view(text).listRow().performClick()
    settle()
}

/** Whether the app sent the server a live-room event of [msgType] since request number [since]. */
fun noticed(msgType: Int, since: Int) =
    Shop.server.requests.drop(since).any { it.path == "api/live/msg/auth/sendNoticeMsg" && it.fields["msgType"] == "$msgType" }

/** Another member of the room sends a live-room message through IM, as their app does. */
fun imFrom(member: Long, liveId: Long, msg: LiveChatMessage) = V2TIMMessageManager.deliver(V2TIMMessage().apply {
    groupID = "live-$liveId"
    sender = member.toString()
    customData = msg.toJson().toByteArray()
})

/** Another member calls the server as the app does (form field data, their token). */
fun post(member: Long, path: String, data: String): String {
    val c = URL(Shop.server.baseUrl + path).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Token", Shop.server.tokenFor(member))
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    c.outputStream.use { it.write(("data=" + URLEncoder.encode(data, "UTF-8")).toByteArray()) }
    return c.inputStream.bufferedReader().readText()
}
