/*
 * A base fragment that inflates the subclass's layout() and runs its setup hooks in a fixed order:
 * onInitViewBefore, then initView, then a show or hide hook. onAttach stores the host activity and
 * its application context. These two lateinit fields must be set before calling checkLogin, toast,
 * permissionRationale or openAppDetail. The hidden flag is written to the saved state and restored
 * through a fragment transaction when the fragment is recreated.
 */
package com.valtatix.biaoyin.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.extension.openAppDetail
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.ui.user.LoginActivity
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.MiaoXiLog
import permissions.dispatcher.PermissionRequest

abstract class AppBaseFragment : Fragment() {

    /**
     * Bundle key for the hidden flag; it is written in onSaveInstanceState and read back in
     * onViewCreated.
     */
    private val isHiddenState = "isHiddenState"

    /**
     * Reading this before onAttach throws UninitializedPropertyAccessException.
     */
    lateinit var targetActivity: AppCompatActivity

    lateinit var appContext: Context

    /**
     * The property appContext already produces a JVM getter named getAppContext. Renaming this
     * function avoids a signature clash with that getter.
     */
    @JvmName("appContextValue")
    fun getAppContext() = appContext

    protected val userManager by lazy { UserManager.get() }

    @JvmName("userManagerInstance")
    protected fun getUserManager() = userManager

    protected abstract fun layout(): Int

    open fun onInitViewBefore() {}

    open fun initView(parentView: View) {}

    /**
     * Returns true when logged in. Otherwise it opens the login screen and returns false, so
     * callers should stop the guarded action when this returns false.
     */
    protected fun checkLogin(): Boolean {

        if (userManager.isLogin()) {
            return true
        }

        //跳转登录
        LoginActivity.start(targetActivity)

        //返回
        return false
    }

    /**
     * Used as the log tag and as the prefix of the show and hide log lines.
     */
    open fun label(): String {
        return this.javaClass.simpleName
    }

    /**
     * 挂载Activity
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not an AppCompatActivity.
        this.targetActivity = context as AppCompatActivity
        this.appContext = targetActivity.applicationContext
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(isHiddenState, this.isHidden)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both setup hooks run before the show or hide hook, so that hook can rely on views that
        // initView has prepared.
        onInitViewBefore()

        initView(view)

        // On recreation, the saved flag is reapplied and the matching hook runs. A missing key
        // reads as false, which shows the fragment. A fresh fragment always gets onFragmentShow.
        if (null != savedInstanceState) {
            val hidden = savedInstanceState.getBoolean(isHiddenState)
            val fragmentManager = parentFragmentManager
            // The transaction is committed with state loss allowed, so it does not throw if the
            // host's state has already been saved.
            fragmentManager.beginTransaction().also {
                if (hidden) {
                    it.hide(this)
                    this.onFragmentHide()
                } else {
                    it.show(this)
                    this.onFragmentShow()
                }
            }.commitAllowingStateLoss()
        } else {
            this.onFragmentShow()
        }
    }

    open fun onFragmentShow() {
        log("${label()}:onFragmentShow")
    }

    open fun onFragmentHide() {
        log("${label()}:onFragmentHide")
    }

    open fun log(content: String) {
        MiaoXiLog.d(label(), content)
    }

    /**
     * When the fragment is not added, the toast is dropped silently.
     */
    fun toast(@StringRes resId: Int) {
        if (isAdded) {
            toast(appContext, resId)
        }
    }

    fun toast(hint: String) {
        if (isAdded) {
            toast(appContext, hint)
        }
    }

    /**
     * Shows a dialog on the host activity. The positive button lets the permission request
     * proceed, and the negative button cancels it.
     */
    fun permissionRationale(request: PermissionRequest, hint: String) {
        targetActivity.showDialog(hint,
            positive = {
                request.proceed()
            },
            negative = {
                request.cancel()
            })
    }

    fun openAppDetail(hint: String) {
        toast(hint)
        openAppDetail(targetActivity)
    }
}
