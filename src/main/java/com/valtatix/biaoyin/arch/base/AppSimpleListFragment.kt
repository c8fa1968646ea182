/*
 * Base Fragment for a plain RecyclerView list with no refresh layout; it inflates its own binding
 * and exposes the RecyclerView, leaving loading to subclasses.
 */
package com.valtatix.biaoyin.arch.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.data.interfaces.RefreshInterface
import com.valtatix.biaoyin.databinding.FragmentSimpleListBinding

/**
 * For [RecyclerView] only which without [SmartRefreshLayout]
 * 描述: 不用下拉刷新
 */
abstract class AppSimpleListFragment: AppViewBindingFragment<FragmentSimpleListBinding>(),
    RefreshInterface {

    fun targetRecyclerView(): RecyclerView? = viewBinding?.recyclerView

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = FragmentSimpleListBinding.inflate(inflater, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter when the view is destroyed makes the RecyclerView drop its adapter
        // reference.
        targetRecyclerView()?.adapter = null
    }
}
