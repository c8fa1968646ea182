/*
 * Base activity whose onCreate reads parameters, stores the application context, may make the
 * status bar transparent, sets the layout and reports app start to the push SDK. One progress
 * dialog and one current fragment are shared by its helpers. Toasts and new progress dialogs are
 * skipped once the activity is finishing or destroyed. onObtainParams runs before appContext is
 * set, so an override there must not call toast.
 */
package com.valtatix.biaoyin.arch.base

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.afollestad.materialdialogs.MaterialDialog
import com.valtatix.biaoyin.data.manager.progress
import com.valtatix.biaoyin.extension.makeStatusBarTransparent
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.util.MiaoXiLog
import com.umeng.message.PushAgent

abstract class AppActivity : AppCompatActivity() {

    abstract fun layout(): Int

    lateinit var appContext: Context

    /**
     * JvmName avoids a JVM signature clash with the getter generated for the lateinit property.
     */
    @JvmName("appContextValue")
    fun getAppContext() = appContext
    /**
     * Becomes true as soon as finish() is called, not only after destruction.
     */
    val isDestroy get() = isFinishing || isDestroyed

    /**
     * Renamed for Java because the property getter already has the JVM name isDestroy.
     */
    @JvmName("isDestroyNow")
    fun isDestroy() = isDestroy
    fun fm(): FragmentManager = supportFragmentManager

    fun label(): String = this.javaClass.simpleName
    private var progressDialog: MaterialDialog? = null
    /**
     * The fragment most recently passed to changeFragment, used to skip repeat calls and to hide
     * the previous one.
     */
    private var fragment: Fragment? = null

    fun toast(resId: Int) {
        if (!isDestroy) {
            appContext.toast(resId)
        }
    }

    fun toast(hint: String) {
        if (!isDestroy) {
            appContext.toast(hint)
        }
    }

    open fun d(content: String) {
        MiaoXiLog.d(label(), content)
    }

    open fun e(content: String) {
        MiaoXiLog.e(label(), content)

    }

    open fun onObtainParams() = Unit


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onObtainParams()
        appContext = applicationContext
        if (useStatusBarTransparent()) {
            makeStatusBarTransparent()
        }
        applyContentView()
        //友盟统计
        try {
            PushAgent.getInstance(applicationContext).onAppStart()
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onStop() {
        super.onStop()
        hideProgress()
    }

    open fun applyContentView() {
        setContentView(layout())
    }

    open fun useStatusBarTransparent() = true

    /**
     * Showing A and then B adds B and hides A. Calling with A again shows A, because it is hidden,
     * and hides B. commitAllowingStateLoss lets this run after state is saved without throwing.
     */
    open fun changeFragment(container: Int, newFragment: Fragment, useAnim: Boolean = false) {
        if (newFragment == fragment) {
            return
        }
        val ft = fm().beginTransaction()
        val tag = newFragment.javaClass.simpleName
        // The tag is the class's simple name, so a fragment is added only when none is registered
        // under that name.
        if (!newFragment.isAdded && fm().findFragmentByTag(tag) == null) {
            ft.add(container, newFragment, tag)
        }
        if (newFragment.isHidden) {
            ft.show(newFragment)
        }
        if (fragment != null && fragment!!.isVisible) {
            ft.hide(fragment!!)
        }
        fragment = newFragment
        ft.commitAllowingStateLoss()
    }

    open fun showProgress(hint: String = "", cancelable: Boolean = false) {
        if (!isDestroy) {

            // The old dialog is dismissed first, so only the newest one is tracked and later
            // hidden.
            progressDialog?.dismiss()
            progressDialog = progress(this, hint, cancelable)
        }
    }

    open fun hideProgress() {
        progressDialog?.dismiss()
    }
}
