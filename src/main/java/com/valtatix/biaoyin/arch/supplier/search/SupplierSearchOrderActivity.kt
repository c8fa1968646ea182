/*
 * Hosts the supplier order search screen, with a type selector, a search box and a result fragment
 * in the container. The starting type is phone. Picking a type in the lazily built popup updates
 * both the label and the input hint. Pressing search or Enter sends the current type and text to
 * the fragment and hides the keyboard.
 */
package com.valtatix.biaoyin.arch.supplier.search

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppActivity
import com.valtatix.biaoyin.extension.hideKeyboard
import com.valtatix.biaoyin.extension.text

class SupplierSearchOrderActivity : AppActivity() {

    /**
     * Holds one of the listener's constants; the label and hint are derived from it in
     * onTypeChanged.
     */
    private var searchType = ""
    private var searchTypeView: TextView? = null
    private var searchContentView: EditText? = null
    private var popup: SearchOrderTypePopup? = null

    override fun layout(): Int =
        R.layout.activity_supplier_search_order

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<View>(R.id.back_button)?.setOnClickListener {
            finish()
        }
        searchTypeView = findViewById<TextView>(R.id.search_type)
        searchContentView = findViewById<EditText>(R.id.search_content)
        // Runs before any popup exists, so the label and hint are filled on first display.
        onTypeChanged(SearchOrderTypeListener.PHONE)
        searchTypeView?.setOnClickListener {
            chooseSearchType()
        }
        searchContentView?.setOnEditorActionListener { _, i, keyEvent ->
            if (EditorInfo.IME_ACTION_SEARCH == i || KeyEvent.KEYCODE_ENTER == keyEvent?.keyCode) {
                fragment?.onSearch(searchType, text(searchContentView))
                hideKeyboard(searchContentView)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Only a fresh start adds the fragment. After recreation the manager restores it, and
        // adding it again would stack a duplicate.
        if (null == savedInstanceState) {
            fragment = SupplierSearchOrderFragment().apply {
                changeFragment(R.id.container, this)
            }
        } else {
            fragment = supportFragmentManager.findFragmentById(R.id.container) as? SupplierSearchOrderFragment
        }
    }

    private fun onTypeChanged(type: String) {
        this.searchType = type
        this.searchTypeView?.text = searchType
        searchContentView?.hint = when (searchType) {
            SearchOrderTypeListener.ORDER_NO -> "请输入订单号搜索"
            SearchOrderTypeListener.PHONE -> "请输入收货人手机号搜索"
            SearchOrderTypeListener.NAME -> "请输入收货人姓名搜索"
            else -> ""
        }
    }

    private var fragment: SupplierSearchOrderFragment? = null

    private fun chooseSearchType() {
        // Built once and reused; its listener routes each choice back to onTypeChanged.
        if (null == popup) {
            popup = SearchOrderTypePopup(this).apply {
                listener = object : SearchOrderTypeListener {
                    override fun onSearchOrderTypeChanged(type: String) {
                        onTypeChanged(type)
                    }
                }
            }
        }
        searchTypeView?.let {
            popup?.show(it)
        }
    }
}
