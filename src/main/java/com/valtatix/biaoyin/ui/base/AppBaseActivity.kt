/*
 * An abstract base activity that runs a fixed creation sequence for subclasses. The sequence is an
 * optional pre-content hook, status-bar styling, the layout id from layout(), a pre-init hook,
 * registration of a connectivity broadcast receiver, and then initView, which wires the shared
 * header's back button and title. Subclasses override the open hooks to change header behaviour,
 * react to network changes, or receive keyboard show and hide callbacks once they call
 * addKeyboardListener. The activity also holds state that onDestroy tears down: the receiver, the
 * progress dialog and the keyboard layout listener.
 */
package com.valtatix.biaoyin.ui.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.afollestad.materialdialogs.MaterialDialog
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.manager.MemoryManager
import com.valtatix.biaoyin.data.manager.progress
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.fixInputMethodMemoryLeak
import com.valtatix.biaoyin.extension.isNetworkConnected
import com.valtatix.biaoyin.extension.makeStatusBarTransparent
import com.valtatix.biaoyin.extension.openAppDetail
import com.valtatix.biaoyin.extension.px
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.user.LoginActivity
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.MiaoXiLog
import com.umeng.message.PushAgent

import permissions.dispatcher.PermissionRequest

abstract class AppBaseActivity : AppCompatActivity() {
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it stays null if
     * onCreate never reaches registration.
     */
    private var receiver: NetworkChangeReceiver? = null
    /**
     * The fragment last shown by changeFragment; it is hidden when a different fragment is shown.
     */
    private var fragment: Fragment? = null

    protected val userManager: UserManager by lazy { UserManager.get() }

    /**
     * The JvmName gives this getter a distinct JVM name so it doesn't clash with the
     * getUserManager generated for the property.
     */
    @JvmName("userManagerInstance")
    protected fun getUserManager() = userManager

    protected abstract fun layout(): Int

    /**
     * Returns false after starting the login screen, so callers should abandon their action on
     * false.
     */
    protected fun checkLogin(): Boolean {
        if (userManager.isLogin) {
            return true
        }
        LoginActivity.start(this)
        return false
    }

    protected fun fm(): FragmentManager {
        return supportFragmentManager
    }

    open fun title(): String? {
        return ""
    }

    open fun label(): String {
        return this::class.java.simpleName
    }

    /**
     * True once finishing has begun or the activity is destroyed; the toast helpers use it to skip
     * messages.
     */
    fun isDestroy(): Boolean {
        return isFinishing || isDestroyed
    }

    val isDestroy: Boolean
        @JvmName("isDestroyValue") get() = isDestroy()

    /**
     * Assigned early in onCreate but after onSetContentViewBefore, so reading it in that hook
     * throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context

    @JvmName("appContextValue")
    fun getAppContext() = appContext

    fun toast(resId: Int) {
        if (!isDestroy()) appContext.toast(resId)
    }

    fun toast(hint: String) {
        if (!isDestroy()) appContext.toast(hint)
    }

    /**
     * Both overloads do nothing when the layout lacks the header view, because findViewById then
     * returns null.
     */
    fun enableMenu(title: String, listener: View.OnClickListener) {
        findViewById<TextView>(R.id.common_header_menu)?.apply {
            visible()
            text = title
            setOnClickListener(listener)
        }
    }

    fun enableMenu(resId: Int, listener: View.OnClickListener) {
        findViewById<ImageView>(R.id.common_header_image_menu)?.apply {
            visible()
            setImageResource(resId)
            setOnClickListener(listener)
        }
    }

    open fun onSetContentViewBefore() {}

    /**
     * makeStatusBarTransparent runs before setContentView, and initView comes last because the
     * header views only exist once the layout is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onSetContentViewBefore()
        appContext = applicationContext
        if (useStatusBarTransparent()) makeStatusBarTransparent()
        val contentView = layout()
        setContentView(contentView)
        onInitViewBefore()
        receiver = NetworkChangeReceiver()
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        // Only the action is filtered; onReceive rechecks connectivity itself instead of reading
        // the intent extras.
        registerReceiver(receiver!!, filter)
        initView(savedInstanceState)

        // 友盟push
        try {
            PushAgent.getInstance(applicationContext).onAppStart()
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The keyboard listener and receiver are released before super.onDestroy, and any progress
     * dialog still showing is dismissed.
     */
    override fun onDestroy() {
        removeKeyboardListener()
        receiver?.let { unregisterReceiver(it) }
        hideProgress()
        // fix InputMethodManager memory leak
        try {
            fixInputMethodMemoryLeak()
        } catch (e: Exception) {
        }

        if (App.debug) MiaoXiLog.e(MemoryManager.appMemoryInfo())
        super.onDestroy()
    }

    private inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Connectivity is checked through App.context rather than the context passed to the
            // receiver.
            if (App.context.isNetworkConnected()) onNetworkConnection() else onNetworkDisconnection()
        }
    }

    open fun onNetworkConnection() {
        MiaoXiLog.d("Network is connection.")
    }

    open fun onNetworkDisconnection() {
        MiaoXiLog.w("Network is disconnection.")
    }

    open fun initView(savedInstanceState: Bundle?) {
        // When canBack returns false, no listener is set and the header back view does nothing
        // when tapped.
        if (canBack()) findViewById<View>(R.id.common_header_back)?.setOnClickListener { onBack() }
        val title = title()
        // The default title() is empty, so the header keeps whatever title the layout defines.
        if (!title.isNullOrEmpty()) onTitleChanged(title)
    }

    open fun onTitleChanged(text: String) {
        findViewById<TextView>(R.id.common_header_title)?.text = text
    }

    open fun canBack(): Boolean {
        return true
    }

    open fun setHeaderBackground(colorResId: Int) {
        findViewById<View>(R.id.common_header)?.setBackgroundColor(color(colorResId))
    }

    open fun onInitViewBefore() {}

    open fun useStatusBarTransparent(): Boolean {
        return true
    }

    open fun onBack() {
        finish()
    }

    open fun log(content: String) {
        MiaoXiLog.d(label(), content)
    }

    /**
     * Returns true, after toasting the hint, when the text is null or empty, so callers can write
     * `if (checkEmpty(...)) return`.
     */
    open fun checkEmpty(text: String?, hint: String): Boolean {
        if (text.isNullOrEmpty()) {
            toast(hint)
            return true
        }
        return false
    }

    /** Same check written on the text: `address?.name.checkEmpty("收货人不能为空")`. */
    @JvmName("checkTextEmpty")
    fun String?.checkEmpty(hint: String) = checkEmpty(this, hint)

    /**
     * Fragments stay added and are only shown or hidden, and each is added once with its class
     * name as its tag. Passing the current fragment again returns early. commitAllowingStateLoss
     * lets the switch run after state is saved, and that switch may be lost on restore.
     */
    open fun changeFragment(container: Int, newFragment: Fragment) {
        if (newFragment == fragment) return
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        if (!newFragment.isAdded) transaction.add(container, newFragment, newFragment.javaClass.name)
        if (newFragment.isHidden) transaction.show(newFragment)
        if (fragment?.isVisible == true) transaction.hide(fragment!!)
        fragment = newFragment
        transaction.commitAllowingStateLoss()
    }

    private var progressDialog: MaterialDialog? = null

    /**
     * Any earlier dialog is dismissed first so only one progress dialog is held at a time.
     */
    protected fun showProgress(hint: String = "", cancelable: Boolean = false) {
        progressDialog?.dismiss()
        progressDialog = progress(this, hint, cancelable)
    }

    protected fun hideProgress() {
        progressDialog?.dismiss()
    }

    /**
     * Declining the dialog cancels the permission request and confirming proceeds with it.
     */
    fun permissionRationale(request: PermissionRequest, hint: String) {
        showDialog(
            ctx = this,
            content = hint,
            onNegative = { request.cancel() },
            onPositive = { request.proceed() })
    }

    fun openAppDetail(hint: String) {
        toast(hint)
        openAppDetail()
    }

    fun onCloseFormPage() {
        showDialog(
            ctx = this,
            content = "关闭页面已填写的数据会被清空，确定关闭页面？",
            onPositive = { finish() })
    }

    /**
     * The last recorded visible-frame height, where 0 means no baseline has been taken yet.
     */
    var rootViewVisibleHeight = 0
    var keyboardHeight = 0
    var keyboardListenersAttached = false
    var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Repeat calls do nothing while the listener is attached; the keyboard_height dimension
     * becomes the change threshold.
     */
    fun addKeyboardListener() {
        if (keyboardListenersAttached) {
            return
        }
        keyboardListenersAttached = true
        keyboardHeight = px(R.dimen.keyboard_height)

        val decorView = window.decorView
        keyboardListener?.let {
            decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(
                it
            )
        }
        keyboardListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                decorView.getWindowVisibleDisplayFrame(r)

                val visibleHeight = r.height()
                // The first layout pass only records the baseline and reports nothing.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight
                    return
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return
                }
                // For example, with a baseline of 1800 px, a threshold of 300 and a visible height
                // of 1000, the 800 px shrink exceeds 300, so onShowKeyboard(800) fires and 1000
                // becomes the baseline. Growing back to 1800 then fires onHideKeyboard. Changes no
                // larger than the threshold are ignored and leave the baseline unchanged.
                if (rootViewVisibleHeight - visibleHeight > keyboardHeight) {
                    onShowKeyboard(rootViewVisibleHeight - visibleHeight)
                    rootViewVisibleHeight = visibleHeight
                    return
                }
                if (visibleHeight - rootViewVisibleHeight > keyboardHeight) {
                    onHideKeyboard()
                    rootViewVisibleHeight = visibleHeight
                    return
                }
            }
        }
        decorView?.viewTreeObserver?.addOnGlobalLayoutListener(keyboardListener)
    }

    /**
     * Resets every field so a later addKeyboardListener takes a fresh baseline; it is a no-op when
     * the listener was never attached.
     */
    fun removeKeyboardListener() {
        if (keyboardListenersAttached) {
            window.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardListener)
            keyboardListenersAttached = false
            rootViewVisibleHeight = 0
            keyboardHeight = 0
            keyboardListener = null
        }
    }

    /**
     * The parameter is the measured shrink in visible height and shadows the threshold field of
     * the same name.
     */
    open fun onShowKeyboard(keyboardHeight: Int) {}

    open fun onHideKeyboard() {}
}
