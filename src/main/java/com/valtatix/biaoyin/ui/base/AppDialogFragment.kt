/*
 * A dialog base class that inflates layout() and, on every onStart, passes the window attributes
 * through customWindow. By default these attributes make the dialog a full-width sheet at the
 * bottom with an animation, and the window background is made transparent. onAttach stores the
 * application context and a weak reference to the host activity; action() runs a callback only
 * while that activity is still reachable.
 */
package com.valtatix.biaoyin.ui.base

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.extension.getDp
import com.valtatix.biaoyin.extension.toast
import java.lang.ref.WeakReference

abstract class AppDialogFragment : DialogFragment() {

    /**
     * Because this is a weak reference, the fragment does not keep the activity alive, and
     * action() skips its callback once the activity is collected.
     */
    private var weakContext: WeakReference<AppCompatActivity>? = null

    protected lateinit var appContext: Context

    @JvmName("appContextValue")
    protected fun getAppContext() = appContext

    open fun label(): String {
        return this.javaClass.simpleName
    }

    abstract fun layout(): Int


    fun toast(hint: String) {
        if (isAdded) {
            toast(appContext, hint)
        }
    }

    fun action(action: (AppCompatActivity) -> Unit) {
        weakContext?.get()?.let {
            if (isAdded) {
                action(it)
            }
        }
    }

    /**
     * This replaces the framework's commit with commitAllowingStateLoss, so showing the dialog
     * after state is saved does not throw.
     */
    override fun show(manager: FragmentManager, tag: String?) {

        val transaction: FragmentTransaction = manager.beginTransaction()

        transaction.add(this, tag)

        transaction.commitAllowingStateLoss()
    }

    /**
     * 计算对话框宽度
     * @param margin 间隔边距（左+右），dp值
     * @param maxWidth 横屏时的宽度，dp值
     */
    fun calculateDialogWidth(margin: Int = 0, maxWidth: Int = 360): Int {

        // In portrait, the result is the screen width minus the margin, and maxWidth is ignored.
        // For example, 16dp on each side is passed as margin 32. In landscape the margin is
        // ignored and getDp(maxWidth) is returned, which defaults to 360.
        val config = appContext.resources.configuration

        return if (Configuration.ORIENTATION_PORTRAIT == config.orientation) {

            // 竖屏直接返回 屏幕宽度-左右边距
            App.width - getDp(margin)
        } else {

            getDp(maxWidth)
        }
    }

    /**
     * Subclasses override this to change position, size or animation. Changes only take effect
     * because onStart writes the params back to the window.
     */
    open fun customWindow(params: WindowManager.LayoutParams) {
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.windowAnimations = R.style.BottomToTopAnim
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context.applicationContext
        // Throws ClassCastException if the host is not an AppCompatActivity.
        weakContext = WeakReference(context as AppCompatActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layout(), container, false)
    }


    /**
     * Before the dialog exists, dialog is null, so only the fragment's own flag is set.
     */
    fun applyCancelable(value: Boolean) {
        dialog?.setCancelable(value)
        dialog?.setCanceledOnTouchOutside(value)
        isCancelable = value
    }

    override fun onStart() {
        super.onStart()


        dialog?.window?.also {

            val params = it.attributes

            this.customWindow(params)

            // The window copies the layout params, so edits to them apply only once the params are
            // assigned back.
            it.attributes = params

            // A transparent window background lets the inflated layout supply its own background.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Runs on every start, so the stored cancelability is reapplied whenever the dialog starts.
            this.isCancelable = isCancelable
        }
    }
}
