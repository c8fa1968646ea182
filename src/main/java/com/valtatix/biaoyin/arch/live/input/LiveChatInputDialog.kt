/*
 * Shows a one-line chat input pinned to the bottom of the screen with the soft keyboard forced
 * open, and hands the typed text to a LiveChatInputListener. Sending happens from the send button
 * or from the keyboard's send or enter action, and each send passes the text on, clears the field
 * and dismisses. Dismissal hides the keyboard first and is skipped while the host activity is
 * finishing or destroyed.
 */
package com.valtatix.biaoyin.arch.live.input

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.extension.dp
import com.valtatix.biaoyin.extension.hideKeyboard
import com.valtatix.biaoyin.extension.text

/**
 * 直播间底部弹出的聊天内容输入弹框。
 */
class LiveChatInputDialog(private val ctx: Activity) : Dialog(ctx, R.style.InputDialog) {
    private var inputView: EditText? = null

    var listener: LiveChatInputListener? = null

    /**
     * Renamed for the JVM so it does not clash with the setter Kotlin generates for the public
     * listener property.
     */
    @JvmName("applyListener")
    fun setListener(listener: LiveChatInputListener?) { this.listener = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_live_chat_input, null)
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 54.dp)
            it.setGravity(Gravity.BOTTOM)
            // Clearing these flags lets the dialog window take focus and host the input method,
            // and the soft input mode then keeps the keyboard open.
            it.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        inputView = view.findViewById(R.id.input_content)
        view.findViewById<View>(R.id.send).setOnClickListener { onSendContent() }
        // The event is null for plain IME actions, which is why the enter-key check uses a safe
        // call.
        inputView?.setOnEditorActionListener { _, actionId, event ->
            if (EditorInfo.IME_ACTION_SEND == actionId || KeyEvent.KEYCODE_ENTER == event?.keyCode) {
                onSendContent()
                return@setOnEditorActionListener true
            }
            false
        }
        setOnKeyListener { _, keyCode, _ ->
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                dismiss()
                return@setOnKeyListener true
            }
            false
        }
    }

    /**
     * The text is handed to the listener before the field is cleared, so the listener receives
     * what was typed.
     */
    private fun onSendContent() {
        listener?.onSendMessage(inputView.text())
        inputView?.setText(null)
        dismiss()
    }

    override fun dismiss() {
        // When the activity is going away, both the keyboard hiding and the real dismiss are
        // skipped.
        if (ctx.isFinishing || ctx.isDestroyed) return
        ctx.hideKeyboard(inputView)
        super.dismiss()
    }

    override fun show() {
        super.show()
        // Focus is requested only after the window is shown, so the keyboard attaches to the input
        // field.
        inputView?.let {
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.findFocus()
            it.requestFocus()
        }
    }
}
