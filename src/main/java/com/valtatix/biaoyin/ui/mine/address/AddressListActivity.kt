/*
 * Shows the user's shipping addresses in a refreshable list and lets them add, edit, delete or
 * mark one as default. When it is started with a positive request code, tapping an item instead
 * returns that address to the caller. start stores a choose flag in the intent, and
 * onInitViewBefore reads it into hasChoose so the click handlers set up in initView can branch on
 * it. Each delete or default change goes through a UserApi callback and then reloads the whole
 * list through refreshAddressList. Edits come back through onActivityResult, which triggers
 * onRefresh.
 */
package com.valtatix.biaoyin.ui.mine.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.REQUEST_CODE_EDIT_ADDRESS
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.AddressInfo
import com.valtatix.biaoyin.data.source.remote.AddressListResponse
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.UserApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.ui.common.CommonListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 类描述： 地址列表界面
 */
class AddressListActivity : CommonListActivity() {

    /**
     * Set from the intent in onInitViewBefore; when true, an item tap returns the address rather
     * than opening the editor.
     */
    private var hasChoose = false
    private val targetAdapter by lazy { AddressListAdapter() }

    companion object {

        private const val KEY_HAS_CHOOSE = "hasChoose"
        private const val KEY_ADDRESS = "address"

        /**
         * Reads the address a caller receives in its onActivityResult; returns null when the extra
         * is absent, for example when this screen was closed without choosing.
         */
        fun getAddress(intent: Intent): AddressInfo? {
            return if (intent.hasExtra(KEY_ADDRESS)) {
                intent.getSerializableExtra(KEY_ADDRESS) as AddressInfo
            } else null
        }

        /**
         * @param context 上下文
         * @param code    大于0，表示是选择模式
         */
        fun start(context: Activity, code: Int = 0) {
            val starter = Intent(context, AddressListActivity::class.java)
            // The choose flag comes from the code: start(ctx, 5) gives true, while start(ctx) with
            // the default 0 gives false.
            starter.putExtra(KEY_HAS_CHOOSE, code > 0)
            context.startActivityForResult(starter, code)
        }
    }

    override fun onInitViewBefore() {
        hasChoose = intent.getBooleanExtra(KEY_HAS_CHOOSE, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val activity = this

        // The menu action passes null to open the editor for a new address.
        enableMenu("添加") {
            editAddress(null)
        }

        targetAdapter.setOnItemClickListener { _, _, position ->
            val item = activity.targetAdapter.getItem(position)
            // In choose mode the item is put in the result under KEY_ADDRESS, which is where
            // getAddress reads it back.
            if (activity.hasChoose) {
                val starter = Intent()
                starter.putExtra(KEY_ADDRESS, item)
                activity.setResult(Activity.RESULT_OK, starter)
                activity.finish()
            } else {
                activity.editAddress(item)
            }
        }

        targetAdapter.setOnItemLongClickListener { _, _, position ->
            activity.deleteAddress(activity.targetAdapter.getItem(position))
            // Returning true marks the long click as consumed.
            true
        }

        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }

    override fun enableLoadMore(): Boolean {
        return false
    }

    override fun title(): String {
        return "收货地址"
    }

    /**
     * The refresh flag is ignored; every load fetches the full list because load-more is disabled.
     */
    override fun onLoadData(refresh: Boolean) {
        refreshAddressList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the editor launched by editAddress reload the list; cancelled edits
        // leave it as it is.
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_EDIT_ADDRESS == requestCode) {
            onRefresh()
        }
    }

    /** 删除地址 */
    private fun deleteAddress(data: AddressInfo) {
        val activity = this
        // The delete request runs only once the user confirms the dialog; a null addressId is sent
        // as 0.
        showDialog("确定删除地址？", positive = {
            UserApi.get().deleteAddress(data.addressId ?: 0L, object : ApiCallback<Any>() {

                override fun onSuccess(t: Any?) {
                    super.onSuccess(t)
                    activity.refreshAddressList()
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    activity.toast("删除地址失败：$msg")
                }
            })
        })
    }

    /** 设为默认地址 */
    private fun defaultAddress(data: AddressInfo) {
        UserApi.get().applyDefaultAddress(data.addressId?:0L, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                // Passing a hint makes refreshAddressList show the success toast only after the
                // reloaded list arrives.
                refreshAddressList("修改默认地址成功")
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("修改默认地址失败：$msg")
            }
        })
    }

    /** 刷新数据 */
    private fun refreshAddressList(hint: String = "") {
        UserApi.get().queryAddressList(getUserManager().userId(), object : ApiCallback<AddressListResponse>() {
            override fun onSuccess(t: AddressListResponse?) {
                super.onSuccess(t)
                // Skips all UI work if the activity was destroyed while the request was pending.
                if (isDestroy()) return
                if (hint.isNotEmpty()) toast(hint)

                // A null list and an empty list both clear the adapter with setList(null).
                if(t?.memberAddress==null || (t?.memberAddress?.size?:0)<=0){
                    targetAdapter.setList(null)
                }else{
                    targetAdapter.setList(t?.memberAddress)
                }
            }

            // Stopping the refresh indicator lives in end rather than onSuccess, so the isDestroy
            // early return above cannot skip it.
            override fun end() {
                finishRefreshLayout()
            }
        })
    }

    /** 编辑地址 */
    private fun editAddress(data: AddressInfo?) {
        AddressActivity.start(this, REQUEST_CODE_EDIT_ADDRESS, data)
    }

    /** 数据转换-收货地址列表适配器 */
    private inner class AddressListAdapter : BaseQuickAdapter<AddressInfo, BaseViewHolder>(R.layout.item_address, null){

        override fun convert(holder: BaseViewHolder, item: AddressInfo) {
            val activity = this@AddressListActivity

            // The chained calls all target this holder; the checkbox drawable on the default label
            // shows which address is the default.
            holder.setText(R.id.addr_tv_name, item.name)
                .setText(R.id.addr_tv_phone, item.mobile)
                .setText(R.id.addr_tv_addr, item.fullAddress())
                .getView<TextView>(R.id.addr_tv_default)
                .setCompoundDrawablesWithIntrinsicBounds(if(item.isDefault) R.drawable.mx_common_checkbox_selected else R.drawable.mx_common_checkbox_unselected,0,0,0)

            // Listeners are set again on every bind so that recycled rows act on their current
            // item.
            holder.getView<View>(R.id.addr_tv_delete).setOnClickListener { activity.deleteAddress(item) }
            holder.getView<View>(R.id.addr_tv_default).setOnClickListener { activity.defaultAddress(item) }
            holder.getView<View>(R.id.addr_tv_edit).setOnClickListener { activity.editAddress(item) }
        }
    }
}
