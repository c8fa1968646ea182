/*
 * Base activity for the shared container layout: onCreate wires the header back button to
 * onBackClick, which finishes by default, and sets the header title from title(), which is empty
 * unless overridden.
 */
package com.valtatix.biaoyin.arch.base

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.valtatix.biaoyin.R

open class ContainerActivity : AppActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.common_header_back).setOnClickListener { onBackClick() }
        findViewById<TextView>(R.id.common_header_title).text = title()
    }

    open fun onBackClick() {
        finish()
    }

    open fun title() = ""

    override fun layout() = R.layout.activity_container
}
