/*
 * Fragment with no body of its own, handed out as one shared instance that the first get call
 * creates and later calls reuse.
 */
package com.valtatix.biaoyin.ui.live.menu

import androidx.fragment.app.Fragment

class LiveClearScreenFragment : Fragment() {

    companion object {
        private var instance: LiveClearScreenFragment? = null
        fun get(): LiveClearScreenFragment {
            return instance ?: LiveClearScreenFragment().also {
                instance = it
            }
        }
    }


}
