/*
 * Shows the current user's freight templates in a refreshable list where they can be added, edited
 * or deleted; in choose mode it also returns a tapped template to the caller. Callers launch it
 * with start and read the picked template from the result intent with getFreightTemplate, and both
 * use the same extra keys. The list is fetched whole on refresh only: load-more is switched off,
 * and any load-more request ends at once. Deleting asks for confirmation, calls the delete API and
 * then triggers a refresh.
 */
package com.valtatix.biaoyin.ui.supplier.freight

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.FreightTemplate
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.FreightTemplateListResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.ui.common.CommonListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder


class FreightTemplateListActivity : CommonListActivity() {
    companion object {
        private const val KEY_IS_CHOOSE = "isChoose"
        private const val KEY_FREIGHT_TEMPLATE = "freightTemplate"

        /**
         * Returns null when the result intent has no template extra; otherwise it casts the
         * Serializable extra back to FreightTemplate.
         */
        fun getFreightTemplate(intent: Intent): FreightTemplate? {
            return if (intent.hasExtra(KEY_FREIGHT_TEMPLATE)) {
                intent.getSerializableExtra(KEY_FREIGHT_TEMPLATE) as FreightTemplate
            } else {
                null
            }
        }

        /**
         * Starts the screen for a result with request code code; when isChoose is true, tapping an
         * item finishes with RESULT_OK and the chosen template.
         */
        fun start(context: Activity, code: Int, isChoose: Boolean) {
            val intent = Intent(context, FreightTemplateListActivity::class.java)
            intent.putExtra(KEY_IS_CHOOSE, isChoose)
            context.startActivityForResult(intent, code)
        }
    }

    /**
     * Filled from userManager in initView and sent with the list query in onLoadData.
     */
    private var supplierId: Long = 0
    private val targetAdapter by lazy { FreightTemplateAdapter() }
    private var isChoose: Boolean = false

    override fun title(): String? {
        return "运费模板"
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        supplierId = userManager.userId()
        // The menu action opens the editor without passing a template.
        enableMenu("添加") { FreightTemplateEditActivity.start(context = this@FreightTemplateListActivity) }
        // isChoose must already be set by onInitViewBefore; when it is false, no item click
        // listener is attached, so only the edit and delete buttons respond.
        if (isChoose) {
            targetAdapter.setOnItemClickListener { _, _, position ->
                val data = targetAdapter.getItem(position)
                val intent = Intent()
                // The template goes in as a Serializable extra, which getFreightTemplate reads
                // back with getSerializableExtra.
                intent.putExtra(KEY_FREIGHT_TEMPLATE, data)
                setResult(RESULT_OK, intent)
                finish()
            }
        }

        targetRecyclerView().applyLinearConfig(targetAdapter = targetAdapter)
        // Load-more is off because onLoadData fetches the full list on each refresh.
        enableLoadMore(false)
    }

    override fun onInitViewBefore() {
        isChoose = intent.getBooleanExtra(KEY_IS_CHOOSE, false)
    }

    override fun autoRefresh(): Boolean {
        return true
    }

    override fun onLoadData(refresh: Boolean) {
        // A non-refresh call only closes the load-more state and returns, so paging never reaches
        // the API.
        if (!refresh) {
            finishLoadMore()
            return
        }

        SupplierApi.get().queryFreightTemplateList(
            supplierId,
            object : ApiCallback<FreightTemplateListResponse>() {
                override fun onSuccess(data: FreightTemplateListResponse?) {
                    super.onSuccess(data)
                    // A null response or a null list leaves the current items in place.
                    data?.freightTemplateList?.let {
                        targetAdapter.setList(it)
                    }
                }

                // The refresh indicator is stopped from the end hook instead of from onSuccess.
                override fun end() {
                    super.end()
                    finishRefreshLayout()
                }
            })
    }

    private inner class FreightTemplateAdapter :
        BaseQuickAdapter<FreightTemplate, BaseViewHolder>(R.layout.mx_supplier_freight_template_item) {
        override fun convert(holder: BaseViewHolder, item: FreightTemplate) {
            // The default marker is hidden unless item.isDefault is true, and the edit button
            // opens the editor for this template.
            holder.setGone(R.id.freight_template_item_default, !item.isDefault)
                .setText(R.id.freight_template_item_title, item.templateName)
                .getView<View>(R.id.freight_template_item_edit).setOnClickListener {
                    FreightTemplateEditActivity.start(it.context, item)
                }
            // Delete goes through a confirmation dialog before any API call is made.
            holder.getView<View>(R.id.freight_template_item_delete).setOnClickListener {
                deleteFreightTemplate(item)
            }
        }
    }

    /**
     * The API call runs only in the dialog's positive action. On success, onRefresh is called so
     * the list is queried again; on failure, the server message is shown in a toast.
     */
    private fun deleteFreightTemplate(item: FreightTemplate) {
        showDialog("你确认要删除“${item.templateName}”么？\n如果删除的话，之前设置的商品 模版需要重新设置",
            positive = {
                SupplierApi.get().deleteFreightTemplate(
                    item.id,
                    object : ApiCallback<Any?>() {
                        override fun onSuccess(data: Any?) {
                            super.onSuccess(data)
                            toast("删除成功")
                            onRefresh()
                        }

                        override fun onFailure(status: String?, msg: String?, t: Throwable?) {
                            super.onFailure(status, msg, t)
                            toast("删除失败：$msg")
                        }
                    }
                )
            })
    }
}
