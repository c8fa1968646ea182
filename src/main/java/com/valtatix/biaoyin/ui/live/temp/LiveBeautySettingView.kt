/*
 * Panel that drives the pusher's beauty filter from two radio groups and one shared seek bar. The
 * level group picks what the seek bar edits (beauty level, whitening or ruddiness), and the style
 * group picks one of three styles, each of which keeps its own beauty level. Every change records
 * the value, mirrors it on the seek bar and label, and resends all four values through
 * TXLivePusher.setBeautyFilter. setPusher has to come first: while the pusher is null every setter
 * returns without recording anything or moving the seek bar. The close row only forwards the tap
 * to OnCloseBeautyListener.
 */
package com.valtatix.biaoyin.ui.live.temp

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.extension.color
import com.tencent.rtmp.TXLivePusher

/**
 * 美颜参数设置消息
 */
class LiveBeautySettingView : ConstraintLayout, View.OnClickListener {
    /**
     * Stays null until setPusher; each setter checks it before touching state or UI.
     */
    private var pusher: TXLivePusher? = null
    /**
     * Radio button id of the last applied style, used to re-check that style when the beauty tab
     * is shown again.
     */
    private var beautyStyleCheckId: Int = 0                                          //美颜风格选择Id
    /**
     * Id of the selected level tab, which decides the setter that seek bar progress goes to; it
     * starts on the beauty tab, so progress goes to setBeautyLevel until another tab is picked.
     */
    private var beautyMethodCheckId: Int = 0
    private val STYLE_BEAUTY_NATURAL = 1 //自然
    private val STYLE_BEAUTY_OBSCURE = 2 //朦胧
    /**
     * Smooth is 0, natural 1 and obscure 2; these ints go unchanged as the style argument of
     * setBeautyFilter.
     */
    private var STYLE_BEAUTY_SMOOTH = 0    //光滑
    private var beautyStyle = STYLE_BEAUTY_SMOOTH                                    //当前美颜风格
    private var DEFAULT_BEAUTY_LEVEL = 0                                        //默认美颜等级
    private var beautyRuddyLevel = DEFAULT_BEAUTY_LEVEL                         //美颜红润度
    private var beautySetWhiteningLevel = DEFAULT_BEAUTY_LEVEL                  //美颜美白度level
    /**
     * The three style levels are kept apart, so switching style restores that style's own level
     * rather than carrying the current one over.
     */
    private var beautySmoothLevel = DEFAULT_BEAUTY_LEVEL                        //光滑风格等级
    private var beautyNaturalLevel = DEFAULT_BEAUTY_LEVEL                       //自然风格等级
    private var beautyObscureLevel = DEFAULT_BEAUTY_LEVEL                       //朦胧风格等级

    /**
     * The layout is inflated before initView because the listeners are attached to the inflated
     * children.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.child_live_push_setting_beauty, this)
        initView()
    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.child_live_push_rl_beauty_close).setOnClickListener(this)
        setBeautyListener()
    }

    /**
     * Passing null turns every later control change into a no-op.
     */
    fun setPusher(pusher: TXLivePusher?) {
        this.pusher = pusher
    }

    private var onCloseBeautyListener: OnCloseBeautyListener? = null
    fun setOnCloseBeautyListener(onCloseBeautyListener: OnCloseBeautyListener) {
        this.onCloseBeautyListener = onCloseBeautyListener
    }

//=================================美颜设置================================================

    private fun color(@ColorRes id: Int): Int {
        return context.color(id)
    }

    //美颜自定义参数设置监听
    private fun setBeautyListener() {
        beautyStyleCheckId = R.id.child_live_push_rb_beauty_smooth
        beautyMethodCheckId = R.id.child_live_push_rb_beauty

        //美颜风格选择
        findViewById<RadioGroup>(R.id.child_live_push_rg_beauty_style).setOnCheckedChangeListener { _, checkedId ->
            findViewById<RadioButton>(R.id.child_live_push_rb_beauty_smooth).setBackgroundColor(color(R.color.black_original))
            // All three buttons are reset to black and only the checked one is highlighted; the -1
            // id sent by clearCheck matches no branch and leaves all three black.
            findViewById<RadioButton>(R.id.child_live_push_rb_beauty_natural).setBackgroundColor(color(R.color.black_original))
            findViewById<RadioButton>(R.id.child_live_push_rb_beauty_obscure).setBackgroundColor(color(R.color.black_original))

            when (checkedId) {
                R.id.child_live_push_rb_beauty_smooth -> {
                    findViewById<RadioButton>(R.id.child_live_push_rb_beauty_smooth).setBackgroundColor(color(R.color.colorAccent))
                    setBeautyStyle(STYLE_BEAUTY_SMOOTH)
                }
                R.id.child_live_push_rb_beauty_natural -> {
                    findViewById<RadioButton>(R.id.child_live_push_rb_beauty_natural).setBackgroundColor(color(R.color.colorAccent))
                    setBeautyStyle(STYLE_BEAUTY_NATURAL)
                }
                R.id.child_live_push_rb_beauty_obscure -> {
                    findViewById<RadioButton>(R.id.child_live_push_rb_beauty_obscure).setBackgroundColor(color(R.color.colorAccent))
                    setBeautyStyle(STYLE_BEAUTY_OBSCURE)
                }
            }
        }

        //美颜级别选择
        findViewById<RadioGroup>(R.id.child_live_push_rg_beauty_level_style).setOnCheckedChangeListener { _, checkedId ->
            beautyMethodCheckId = checkedId

            findViewById<RadioButton>(R.id.child_live_push_rb_whitening_level).setTextColor(color(R.color.secondary_text))
            findViewById<RadioButton>(R.id.child_live_push_rb_ruddy_level).setTextColor(color(R.color.secondary_text))
            findViewById<RadioButton>(R.id.child_live_push_rb_beauty).setTextColor(color(R.color.secondary_text))

            // beautyMethodCheckId is updated before these branches move the seek bar, so the
            // onProgressChanged that follows goes to the newly chosen setter.
            when (checkedId) {
                R.id.child_live_push_rb_beauty -> {
                    // RadioGroup ignores check() for the id that is already checked, so clearing
                    // first makes the style listener fire again, which reapplies the stored style
                    // and puts its level back on the seek bar.
                    findViewById<RadioGroup>(R.id.child_live_push_rg_beauty_style).clearCheck()
                    findViewById<RadioButton>(R.id.child_live_push_rb_beauty).setTextColor(color(R.color.colorAccent))
                    findViewById<RelativeLayout>(R.id.child_live_push_rl_beauty_style).visibility = View.VISIBLE
                    findViewById<RadioGroup>(R.id.child_live_push_rg_beauty_style).check(beautyStyleCheckId)
                }
                R.id.child_live_push_rb_whitening_level -> {
                    findViewById<RadioButton>(R.id.child_live_push_rb_whitening_level).setTextColor(color(R.color.colorAccent))
                    findViewById<RelativeLayout>(R.id.child_live_push_rl_beauty_style).visibility = View.GONE
                    // Moves the seek bar and label to the stored whitening value and resends the
                    // filter with it.
                    setWhiteningLevel(beautySetWhiteningLevel)
                }
                R.id.child_live_push_rb_ruddy_level -> {
                    findViewById<RadioButton>(R.id.child_live_push_rb_ruddy_level).setTextColor(color(R.color.colorAccent))
                    findViewById<RelativeLayout>(R.id.child_live_push_rl_beauty_style).visibility = View.GONE
                    setRuddyLevel(beautyRuddyLevel)
                }
            }
        }

        // The one seek bar serves all three tabs; the setters' own progress writes also land here
        // with fromUser false and carry the same value back into the same setter.
        findViewById<SeekBar>(R.id.child_live_push_seek_bar_progress).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (beautyMethodCheckId == R.id.child_live_push_rb_beauty) {
                    setBeautyLevel(progress)
                } else if (beautyMethodCheckId == R.id.child_live_push_rb_ruddy_level) {
                    setRuddyLevel(progress)
                } else if (beautyMethodCheckId == R.id.child_live_push_rb_whitening_level) {
                    setWhiteningLevel(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    /**
     * Records the button that matches the style and makes the style current, then applies its
     * stored level; for example, switching to obscure with beautyObscureLevel 4 sends
     * setBeautyFilter(2, 4, whitening, ruddy).
     */
    private fun setBeautyStyle(beautyStyle: Int) {
        if (pusher != null) {
            if (beautyStyle == STYLE_BEAUTY_OBSCURE) {
                beautyStyleCheckId = R.id.child_live_push_rb_beauty_obscure
            } else if (beautyStyle == STYLE_BEAUTY_NATURAL) {
                beautyStyleCheckId = R.id.child_live_push_rb_beauty_natural
            } else if (beautyStyle == STYLE_BEAUTY_SMOOTH) {
                beautyStyleCheckId = R.id.child_live_push_rb_beauty_smooth
            }
            this.beautyStyle = beautyStyle
            setBeautyLevel(getBeautyLevel(beautyStyle))
        }
    }

    //美颜级别
    private fun setBeautyLevel(beautyLevel: Int) {
        if (pusher != null) {
            //记录不同风格的美颜级别
            if (beautyStyle == STYLE_BEAUTY_SMOOTH) {
                beautySmoothLevel = beautyLevel
            } else if (beautyStyle == STYLE_BEAUTY_NATURAL) {
                beautyNaturalLevel = beautyLevel
            } else if (beautyStyle == STYLE_BEAUTY_OBSCURE) {
                beautyObscureLevel = beautyLevel
            }
            findViewById<TextView>(R.id.child_live_push_tv_progress_level).text = beautyLevel.toString()
            findViewById<SeekBar>(R.id.child_live_push_seek_bar_progress).progress = beautyLevel
            // All four values go out together, so changing one keeps the others at their recorded
            // values.
            pusher!!.setBeautyFilter(beautyStyle, beautyLevel, beautySetWhiteningLevel, beautyRuddyLevel)
        }
    }

    /**
     * Any style other than natural or obscure reads the smooth level.
     */
    private fun getBeautyLevel(beautyStyle: Int): Int {
        return when (beautyStyle) {
            STYLE_BEAUTY_NATURAL -> beautyNaturalLevel
            STYLE_BEAUTY_OBSCURE -> beautyObscureLevel
            else -> beautySmoothLevel
        }
    }

    //美白级别
    private fun setWhiteningLevel(whiteningLevel: Int) {
        if (pusher != null) {
            beautySetWhiteningLevel = whiteningLevel
            findViewById<TextView>(R.id.child_live_push_tv_progress_level).text = whiteningLevel.toString()
            findViewById<SeekBar>(R.id.child_live_push_seek_bar_progress).progress = whiteningLevel
            // The beauty level comes from the current style's stored value, not from the seek bar,
            // which now shows whitening.
            pusher!!.setBeautyFilter(beautyStyle, getBeautyLevel(beautyStyle), whiteningLevel, beautyRuddyLevel)
        }
    }

    //美颜红润度
    private fun setRuddyLevel(value: Int) {
        if (pusher != null) {
            beautyRuddyLevel = value
            // Unlike the other setters, this one moves the seek bar before the label; the effect
            // is the same.
            findViewById<SeekBar>(R.id.child_live_push_seek_bar_progress).progress = value
            findViewById<TextView>(R.id.child_live_push_tv_progress_level).text = beautyRuddyLevel.toString()
            pusher!!.setBeautyFilter(beautyStyle, getBeautyLevel(beautyStyle), beautySetWhiteningLevel, value)
        }
    }

    /**
     * Only the close row is handled; any other clicked view falls through.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<RelativeLayout>(R.id.child_live_push_rl_beauty_close) -> {
                onCloseBeautyListener?.onClose()
            }
        }
    }

    /**
     * Fired when the close row is tapped; the panel does not hide itself.
     */
    interface OnCloseBeautyListener {
        fun onClose()
    }
}
