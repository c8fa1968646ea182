/*
 * Lists the user's real-name verification records, with a menu entry to add one and a per-row
 * control to make a record the default. Data comes only from UserApi.queryAuthList, and the whole
 * list is reloaded from it after an add returns OK or after a default change succeeds, so the
 * adapter always mirrors the server's answer.
 */
package com.valtatix.biaoyin.ui.mine.verified

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.AuthInfo
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.AuthListResponse
import com.valtatix.biaoyin.data.source.remote.UserApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.ui.common.CommonListMarginActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 实名认证管理
 */
class AuthListActivity : CommonListMarginActivity() {

    /**
     * Built lazily, so the same adapter instance is attached in initView and later filled by
     * onLoadData.
     */
    private val targetAdapter: AuthListAdapter by lazy {
        AuthListAdapter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Starts AuthActivity for a result under REQUEST_AUTH_ADD, so that onActivityResult can
        // tell this return apart from others.
        enableMenu("添加") {
            AuthActivity.start(this, REQUEST_AUTH_ADD)
        }
        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }

    /**
     * The refresh flag is ignored: each call requests with 1 and replaces the whole list, which
     * fits paging being turned off in enableLoadMore.
     */
    override fun onLoadData(refresh: Boolean) {
        UserApi.get().queryAuthList(1, object : ApiCallback<AuthListResponse>() {
            override fun onSuccess(t: AuthListResponse?) {
                super.onSuccess(t)
                (t?.list).run {
                    // A null response, a null list and an empty list all end here and clear the
                    // adapter with setList(null).
                    if (this.isNullOrEmpty()) {
                        targetAdapter.setList(null)
                    } else {
                        targetAdapter.setList(this)
                    }
                }
            }

            override fun end() {
                // Stops the refresh animation once the callback reports its end.
                finishRefreshLayout()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed, so a cancelled add or another request code does not reload the
        // list.
        if (Activity.RESULT_OK == resultCode && REQUEST_AUTH_ADD == requestCode) {
            onRefresh()
        }
    }

    /**
     * Sends the chosen id and, only on success, reloads the list, so the checkbox icons come from
     * the server and are not flipped locally.
     */
    private fun defaultAuth(authId: Long) {
        UserApi.get().applyDefaultAuth(authId, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                onRefresh()
            }
        })
    }

    override fun enableLoadMore(): Boolean {
        return false
    }

    override fun title(): String {
        return "实名认证"
    }

    private inner class AuthListAdapter :
        BaseQuickAdapter<AuthInfo, BaseViewHolder>(R.layout.mx_item_name_verify) {

        /**
         * Each row shows name and ID card, and a checkbox icon picked from isDefault. Tapping the
         * default view calls defaultAuth even when the row is already the default.
         */
        override fun convert(holder: BaseViewHolder, item: AuthInfo) {
            holder.setText(R.id.name_verify_item_name, item.name)
                .setText(R.id.name_verify_item_id_card, "身份证：" + item.identityCard)

            val resId =
                if (item.isDefault)
                    R.drawable.mx_common_checkbox_selected
                else
                    R.drawable.mx_common_checkbox_unselected

            val defaultView = holder.getView<TextView>(R.id.name_verify_item_default)
            defaultView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
            defaultView.setOnClickListener {
                defaultAuth(item.authId)
            }
        }

    }

    companion object {

        /**
         * Private request code that ties the add screen's result to this list.
         */
        private const val REQUEST_AUTH_ADD = 1017

        fun start(context: Context) {
            val intent = Intent(context, AuthListActivity::class.java)
            context.startActivity(intent)
        }

    }

}
