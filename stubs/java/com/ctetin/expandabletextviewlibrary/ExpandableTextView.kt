// Stand-in for ExpandableTextView (com.ctetin:expandabletextviewlibrary, not served): a TextView that shows its
// content collapsed to a few lines with a "展开" link, and the whole text with a "收起" link once expanded.
package com.ctetin.expandabletextviewlibrary

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private var content: CharSequence = ""
    private var expanded = false
    /**
     * Fixed at four lines. The attributes are handed to the TextView, but none of the library's
     * own settings (such as its line limit) is read from them.
     */
    private val maxLineCount = 4

    init {
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The content is shown as plain text. The library would also turn links and mentions in it
     * into clickable spans.
     */
    fun setContent(content: String?) {
        this.content = content ?: ""
        expanded = false
        render()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) post { render() }
    }

    private fun render() {
        val width = width - compoundPaddingLeft - compoundPaddingRight
        if (width <= 0) {
            text = content
            return
        }
        val layout = StaticLayout.Builder.obtain(content, 0, content.length, paint, width).build()
        if (layout.lineCount <= maxLineCount) {
            text = content
            return
        }
        if (expanded) {
            text = SpannableStringBuilder(content).append(" ").append(toggle("收起"))
            return
        }
        // Cut the last shown line until it holds the ellipsis and the link.
        val lineStart = layout.getLineStart(maxLineCount - 1)
        var end = layout.getLineEnd(maxLineCount - 1)
        val tail = paint.measureText("... 展开")
        while (end > lineStart && (content[end - 1] == '\n' || paint.measureText(content, lineStart, end) + tail > width)) {
            end--
        }
        text = SpannableStringBuilder(content, 0, end).append("... ").append(toggle("展开"))
    }

    private fun toggle(label: String) = SpannableString(label).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                expanded = !expanded
                render()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = linkTextColors?.defaultColor ?: ds.linkColor
                ds.isUnderlineText = false
            }
        }, 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
