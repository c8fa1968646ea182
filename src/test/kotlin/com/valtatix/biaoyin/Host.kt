package com.valtatix.biaoyin

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.ui.user.UserManager
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stub.server.ShopServer
import stub.server.Store
import java.io.File
import java.time.Duration

private const val FRAME = 16L

/** The one server stand-in of this test JVM; the app's host points at it before any API is built. */
object Shop {
    val server: ShopServer by lazy {
        // Retrofit hands its callbacks to the main thread only on Android's VM, as the app expects.
        System.setProperty("java.vm.name", "Dalvik")
        ShopServer().also { App.HOST = it.start(); App.FACE_HOST = App.HOST }
    }
}

/**
 * Runs the app's activities as Android does, in Robolectric: starts what they start, hands a finished activity's
 * result back to the one that asked for it, and lets the main looper and the server's answers run.
 */
class Host {
    private class Entry(val controller: ActivityController<out Activity>, val requestCode: Int)

    private val stack = mutableListOf<Entry>()
    val reached = mutableListOf<String>()

    init {
        Shop.server
        // The app's singletons outlive a test: each test starts logged out, as a fresh install does.
        UserManager.get().apply { user = null; token = "" }
        Xml.get().clear()
        // Frames come with the clock, as on a device: running ones (animations that repeat) wait for the next tick.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME))
    }

    val top: Activity get() = stack.last().controller.get()

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        start(Intent(intent ?: Intent()).setClass(App.context, cls), -1)
        settle()
        @Suppress("UNCHECKED_CAST")
        return top as T
    }

    /** Recreates the top activity from its saved state, as Android does after a rotation. */
    fun recreate() {
        val old = stack.removeAt(stack.size - 1)
        val state = Bundle()
        old.controller.pause().stop().saveInstanceState(state).destroy()
        stack += Entry(Robolectric.buildActivity(old.controller.get().javaClass, old.controller.get().intent).setup(state), old.requestCode)
        settle()
    }

    private fun start(intent: Intent, requestCode: Int) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        stack.lastOrNull()?.controller?.pause()?.stop()
        stack += Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode)
        reached += cls.simpleName
    }

    /** Runs the main looper until nothing is left to start, finish or answer, waiting on background work. */
    fun settle(millis: Long = 600) {
        val quietUntil = { System.currentTimeMillis() + millis }
        var until = quietUntil()
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME))
            if (step()) until = quietUntil() else Thread.sleep(5)
        }
    }

    private fun step(): Boolean {
        // Robolectric keeps one queue of started activities: the top activity started them.
        val started = if (stack.isEmpty()) {
            shadowOf(App.context as Application).nextStartedActivity?.let { IntentForResult(it, -1) }
        } else {
            shadowOf(top).nextStartedActivityForResult
        }
        if (started != null) {
            if (started.intent.component?.packageName == App.context.packageName) start(started.intent, started.requestCode)
            return true
        }
        val finished = stack.lastOrNull { it.controller.get().isFinishing } ?: return false
        val index = stack.indexOf(finished)
        val activity = finished.controller.get()
        finished.controller.pause().stop().destroy()
        stack.removeAt(index)
        val below = stack.getOrNull(index - 1)
        if (below != null && index == stack.size) {
            if (finished.requestCode >= 0) {
                val shadow = shadowOf(activity)
                ReflectionHelpers.callInstanceMethod<Unit>(
                    below.controller.get(), "onActivityResult",
                    ClassParameter.from(Int::class.javaPrimitiveType, finished.requestCode),
                    ClassParameter.from(Int::class.javaPrimitiveType, shadow.resultCode),
                    ClassParameter.from(Intent::class.java, shadow.resultIntent)
                )
            }
            below.controller.restart().resume()
            reached += below.controller.get().javaClass.simpleName
        }
        return true
    }

    /** Logs a seeded member in through the app's token login, as a returning user's start does. */
    fun login(memberId: Long) {
        // As on a later start, the saved token is in place first: a request the app sends meanwhile carries it and is not
        // answered "CE-005" (which logs the member out again when that answer comes after the login's).
        val token = Shop.server.tokenFor(memberId)
        UserManager.get().token = token
        UserManager.get().autoLogin(token)
        settle()
    }

    /** The windows the user sees now: the top activity and the dialogs over it. */
    fun windows(): List<View> {
        val views = mutableListOf(top.window.decorView)
        (top as? FragmentActivity)?.supportFragmentManager?.let { fm -> dialogs(fm.fragments).forEach { views += it } }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { views += it.window!!.decorView }
        return views.distinct()
    }

    private fun dialogs(fragments: List<Fragment>): List<View> = fragments.flatMap { f ->
        val own = (f as? DialogFragment)?.dialog?.takeIf(Dialog::isShowing)?.window?.decorView
        listOfNotNull(own) + if (f.isAdded) dialogs(f.childFragmentManager.fragments) else emptyList()
    }

    /** Lets the app run, [step] ms at a time, until [done] holds or [millis] have passed; tells whether it holds. */
    fun waitUntil(millis: Long, step: Long = 100, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            settle(step)
        }
        return true
    }

    /** The view that shows [text] once it shows (the server answers on its own threads), waiting at most [millis]. */
    fun viewOnceShown(text: String, millis: Long): View {
        waitUntil(millis) { runCatching { view(text) }.isSuccess }
        return view(text)
    }

    /** The first shown view whose text is [text], in the dialogs first. */
    fun view(text: String): View = windows().reversed().firstNotNullOfOrNull { find(it, text) }
        ?: throw AssertionError("no view shows \"$text\" on ${top.javaClass.simpleName}: ${texts()}")

    fun click(text: String) {
        view(text).performClick()
        settle()
    }

    fun click(id: Int) {
        windows().reversed().firstNotNullOf { it.findViewById<View>(id) }.performClick()
        settle()
    }

    fun type(id: Int, text: String) {
        windows().reversed().firstNotNullOf { it.findViewById<TextView>(id) }.text = text
    }

    fun texts(): List<String> = windows().flatMap { collect(it) }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    private fun find(view: View, text: String): View? {
        if (view.isShown && view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun collect(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Draws the top activity's screen into a PNG. */
    fun screenshot(file: File) {
        val root = top.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** The server stand-in is one per test JVM: each test starts from the seed and puts the records back as it found them. */
class FromSeed : ExternalResource() {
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

    /** The fields of the last request to [path] this test made. */
    fun sent(path: String): Map<String, String>? = calls(path).lastOrNull()?.fields

    /** A field of the last request to [path] this test made. */
    fun sent(path: String, field: String): String? = sent(path)?.get(field)

    fun record(collection: String, id: Long): JsonObject = Shop.server.records(collection).first { it.get("id").asLong == id }
}

/** The system picker answers [requestCode] of the top activity with one PNG picture, as a user's pick would. */
fun Host.pickImage(requestCode: Int = 1004) {
    val file = File(App.context.cacheDir, "pick-${System.nanoTime()}.png")
    file.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    ReflectionHelpers.callInstanceMethod<Unit>(top, "onActivityResult",
        ClassParameter.from(Int::class.javaPrimitiveType, requestCode),
        ClassParameter.from(Int::class.javaPrimitiveType, Activity.RESULT_OK),
        ClassParameter.from(Intent::class.java, Intent().setData(Uri.fromFile(file))))
    settle()
}

/**
 * The user taps allow in Android's permission dialog: what the top activity last asked for (for itself, or for a fragment
 * through its result registry) is granted, and the activity gets the result.
 */
fun Host.allowAsked() {
    val asked = shadowOf(top).lastRequestedPermission ?: throw AssertionError("${top.javaClass.simpleName} asked for no permission")
    shadowOf(App.context as Application).grantPermissions(*asked.requestedPermissions)
    top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    settle()
}

/** The views of type [T] in this view's tree, this one included. */
inline fun <reified T : View> View.viewsOf(): List<T> = viewsOf(T::class.java)

fun <T : View> View.viewsOf(type: Class<T>): List<T> = listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this)) +
    ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).viewsOf(type) } } ?: emptyList())

/** WeChat on the device: its package, signed with the certificate the SDK checks it against. */
fun installWeChat() {
    val cert = ReflectionHelpers.getStaticField<String>(
        Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE")
    shadowOf(App.context.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.tencent.mm"
        signatures = arrayOf(Signature(cert))
    })
}

/** WeChat's answer to the login request: it starts the app's wxapi/WXEntryActivity through the SDK's channel. */
fun Host.weChatAnswers(errCode: Int, code: String?) {
    val resp = SendAuth.Resp().apply { this.errCode = errCode; this.code = code; state = "wx_app_miaoxi" }
    MMessageActV2.send(App.context, MMessageActV2.Args().apply {
        targetPkgName = App.context.packageName
        content = "weixin://sendresp"
        bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
    })
    settle()
}

/** The list item (the RecyclerView's child) this view is in. */
fun View.listRow(): View {
    var v = this
    while (v.parent !is RecyclerView) v = v.parent as View
    return v
}
