/*
 * Base fragment whose view comes from a ViewBinding. onCreateView calls createViewBinding, which
 * must store a binding with setViewBinding, and returns that binding's root. onViewCreated then
 * calls initViewModel, and onDestroyView sets the binding back to null, so it is only set while
 * the view exists.
 */
package com.valtatix.biaoyin.arch.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

abstract class AppViewBindingFragment<T : ViewBinding> : AppFragment() {

    protected var viewBinding: T? = null

    @JvmName("viewBindingValue")
    protected fun getViewBinding(): T? = viewBinding

    @JvmName("applyViewBinding")
    protected fun setViewBinding(binding: T?) {
        viewBinding = binding
    }

    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        createViewBinding(inflater, container)
        // Throws if createViewBinding did not store a binding.
        return viewBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
    }

    open fun initViewModel() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun layout(): Int {
        return 0
    }
}
