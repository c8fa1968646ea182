package com.valtatix.biaoyin.arch.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

import com.valtatix.biaoyin.ui.base.AppDialogFragment

/**
 * 描述: 基于 ViewBinding 的对话框
 */
abstract class AppViewBindingDialogFragment<T : ViewBinding> : AppDialogFragment() {

    protected var viewBinding: T? = null

    /**
     * Same as reading viewBinding; the JVM name differs from the property's getter.
     */
    @JvmName("viewBindingValue")
    protected fun getViewBinding(): T? = viewBinding

    @JvmName("applyViewBinding")
    protected fun setViewBinding(binding: T?) {
        viewBinding = binding
    }

    /**
     * Implementations must assign viewBinding here, because onCreateView dereferences it with !!.
     */
    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?)

    override fun layout(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        createViewBinding(inflater, container)
        return viewBinding!!.root
    }

    /**
     * The base turns cancelable back on at every start, so an applyCancelable(false) from
     * onViewCreated is applied again here and the dialog closes only through its own buttons.
     */
    override fun onStart() {
        val cancelable = isCancelable
        super.onStart()
        if (!cancelable) {
            applyCancelable(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released with the view, so the binding must not be used after this point.
        viewBinding = null
    }

    /**
     * Tagged with the class simple name.
     */
    fun show(manager: FragmentManager) {
        show(manager, label())
    }
}
