/*
 * A base activity that makes the status bar transparent in onCreate, right after the superclass
 * setup.
 */
package com.valtatix.biaoyin.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valtatix.biaoyin.extension.makeStatusBarTransparent

abstract class FullscreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        makeStatusBarTransparent(this)
    }

}
