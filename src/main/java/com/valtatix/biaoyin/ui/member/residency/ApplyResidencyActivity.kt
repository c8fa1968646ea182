/*
 * Lets the user choose a personal or business residency application, accept the agreement and move
 * on to shop certification. Card clicks and both type checkboxes all go through applyType, which
 * stores the choice in isBusinessType and keeps the two checkboxes opposite to each other. The
 * agreement checkbox turns the confirm button on and off. Confirming passes the chosen type to
 * ShopCertificationActivity and closes this screen.
 */
package com.valtatix.biaoyin.ui.member.residency

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.extension.disable
import com.valtatix.biaoyin.extension.enable
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.common.WebActivity

/**
 * 申请入驻页面
 */
class ApplyResidencyActivity : AppBaseActivity() {

    /**
     * Selected application type, where false means personal; it seeds the first applyType call and
     * is read when confirming.
     */
    private var isBusinessType = false

    override fun layout(): Int {
        return R.layout.mx_activity_member_apply_residency
    }

    override fun title(): String {
        return "申请入驻"
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        findViewById<CardView>(R.id.member_apply_residency_user_layout).setOnClickListener {
            applyType(false)
        }
        findViewById<CardView>(R.id.member_apply_residency_business_layout).setOnClickListener {
            applyType(true)
        }

        // Checking the user box selects personal and unchecking it selects business, so the two
        // boxes are always left in opposite states.
        findViewById<CheckBox>(R.id.member_apply_residency_user).setOnCheckedChangeListener { _, isChecked ->
            applyType(!isChecked)
        }
        findViewById<CheckBox>(R.id.member_apply_residency_business).setOnCheckedChangeListener { _, isChecked ->
            applyType(isChecked)
        }
        // Checking the agreement enables the confirm button and unchecking it disables it.
        findViewById<CheckBox>(R.id.member_apply_residency_protocol).setOnCheckedChangeListener { _, isChecked ->
            findViewById<Button>(R.id.member_apply_residency_confirm).apply {
                if (isChecked) {
                    enable()
                } else {
                    disable()
                }
            }
        }

        findViewById<Button>(R.id.member_apply_residency_confirm).setOnClickListener {
            ShopCertificationActivity.start(this, isBusinessType)
            finish()
        }

        findViewById<TextView>(R.id.member_apply_residency_protocol_link).setOnClickListener {
            WebActivity.start(this, App.config().applyResidencyAgreementUrl(), "入驻协议")
        }

        // Puts the checkboxes in line with the default personal type before any user input.
        applyType(isBusinessType)
    }

    /**
     * 切换入驻类型
     */
    private fun applyType(isBusiness: Boolean) {
        // Setting isChecked fires the checkbox listeners, and each listener calls back into
        // applyType with this same value; on that second pass neither box changes, so no further
        // callbacks fire and the recursion stops.
        isBusinessType = isBusiness
        findViewById<CheckBox>(R.id.member_apply_residency_business).isChecked = isBusiness
        findViewById<CheckBox>(R.id.member_apply_residency_user).isChecked = !isBusiness
    }

    companion object {
        /**
         * 启动申请入驻页面
         */
        fun start(context: Context) {
            val intent = Intent(context, ApplyResidencyActivity::class.java)
            context.startActivity(intent)
        }
    }
}
