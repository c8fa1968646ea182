/*
 * Shows a trailer screen by restyling the shared header in code, with a white back icon that
 * finishes the activity, a white title and a gradient background, and by placing a
 * WonderfulTrailerFragment in the container. The fragment is created only on first creation, so
 * after recreation the restored fragment state is left to bring it back.
 */
package com.valtatix.biaoyin.arch.live

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppActivity
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.drawable

class WonderfulTrailerActivity: AppActivity() {


    override fun layout(): Int {
        return R.layout.activity_wonderful_trailer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The header views come from the layout and are recoloured here, not in XML.
        findViewById<ImageView>(R.id.common_header_back).apply {
            setImageResource(R.drawable.mx_common_header_back_white)
            setOnClickListener { finish() }
        }
        findViewById<TextView>(R.id.common_header_title).apply {
            text = "精彩预告"
            setTextColor(color(getAppContext(), R.color.white))
        }

        findViewById<View>(R.id.layout_header).apply {
            background = drawable(getAppContext(), R.drawable.common_gradient_accent_background)
        }

        // Adding only when there is no saved state avoids stacking a second fragment on
        // recreation.
        if (savedInstanceState == null) {
            changeFragment(R.id.container, WonderfulTrailerFragment())
        }
    }
}
