/*
 * Base Activity that builds its content from a ViewBinding: applyContentView has the subclass
 * create the binding and then sets the binding's root as the content view.
 */
package com.valtatix.biaoyin.arch.base

import androidx.viewbinding.ViewBinding

/**
 * 描述: 基于 ViewBinding 的自动配置
 */
abstract class AppViewBindingActivity<T : ViewBinding> : AppActivity() {

    var viewBinding: T? = null
        protected set

    /**
     * The JvmName renames avoid a clash with the JVM accessors generated for the viewBinding
     * property.
     */
    @JvmName("viewBindingValue")
    fun getViewBinding(): T? = viewBinding

    @JvmName("applyViewBinding")
    protected fun setViewBinding(binding: T?) {
        viewBinding = binding
    }

    /**
     * 创建 ViewBinding
     */
    abstract fun createViewBinding()

    /**
     * 将布局置为空
     */
    override fun layout(): Int = 0

    /**
     * 添加 binding 布局
     */
    override fun applyContentView() {
        createViewBinding()
        // createViewBinding must assign viewBinding, otherwise the !! throws here.
        setContentView(viewBinding!!.root)
    }

    override fun onDestroy() {
        viewBinding = null // 防止内存泄露
        super.onDestroy()
    }
}
