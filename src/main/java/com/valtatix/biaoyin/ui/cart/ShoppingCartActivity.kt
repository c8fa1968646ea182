/*
 * Hosts the cart screen: the base activity supplies the titled layout, and initView places one
 * lazily built ShoppingCartFragment into cart_container.
 */
package com.valtatix.biaoyin.ui.cart

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.ui.base.AppBaseActivity

/**
 * desc   : 购物车页面
 */
class ShoppingCartActivity : AppBaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ShoppingCartActivity::class.java))
        }
    }

    /**
     * Built on first access in initView, so each activity instance holds a single fragment.
     */
    private val cartFragment by lazy {
        ShoppingCartFragment.newInstance()
    }

    override fun title(): String = "购物车"

    override fun layout(): Int = R.layout.mx_activity_cart

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        changeFragment(R.id.cart_container, cartFragment)
    }

}
