// Stand-in for FaceUnity FULiveDemo's BeautyControlView (FULiveDemo module, not served): the beauty panel, here an
// empty view holding the renderer it would drive.
package com.faceunity.fulivedemo.ui.control

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.faceunity.OnFUControlListener

class BeautyControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var listener: OnFUControlListener? = null

    fun setOnFUControlListener(listener: OnFUControlListener) {
        this.listener = listener
    }

    /** The panel re-applies its settings when the page comes back; the stand-in holds none. */
    fun onResume() {
    }
}
