/*
 * Hosts a SearchLiveCommodityFragment for searching and choosing live commodities, taking in
 * already chosen IDs and returning the final choice as an activity result. start packs the IDs
 * into the intent as a long array, and onObtainParams reads them back. onCreate attaches and seeds
 * the fragment on first creation. Confirm puts the fragment's choice into the result intent under
 * the same key, which callers read with getChooseCommodityIds.
 */
package com.valtatix.biaoyin.arch.live.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppViewBindingActivity
import com.valtatix.biaoyin.databinding.ActivitySearchCommodityBinding
import com.valtatix.biaoyin.extension.hideKeyboard
import com.valtatix.biaoyin.extension.text

class SearchLiveCommodityActivity : AppViewBindingActivity<ActivitySearchCommodityBinding>() {

    companion object {

        /**
         * One key carries IDs both in and out, so getChooseCommodityIds reads launch and result
         * intents alike.
         */
        private const val KEY_CHOOSE_ID_LIST = "chooseIdList"

        fun start(activity: Activity, code: Int, ids: List<Long>? = null) {
            val intent = Intent(activity, SearchLiveCommodityActivity::class.java)
            // A null or empty list adds no extra, which getChooseCommodityIds turns back into an
            // empty list.
            if (!ids.isNullOrEmpty()) {
                intent.putExtra(KEY_CHOOSE_ID_LIST, ids.toLongArray())
            }
            activity.startActivityForResult(intent, code)
        }

        /**
         * Never returns null: a null intent, a missing extra or an empty array gives an empty
         * list; an extra of [3, 7] gives [3, 7].
         */
        fun getChooseCommodityIds(intent: Intent?): List<Long> {
            return if (intent == null || !intent.hasExtra(KEY_CHOOSE_ID_LIST)) {
                arrayListOf()
            } else {
                val list = intent.getLongArrayExtra(KEY_CHOOSE_ID_LIST)
                if (list == null || list.isEmpty()) {
                    arrayListOf()
                } else {
                    list.toList()
                }
            }
        }
    }

    private var targetFragment: SearchLiveCommodityFragment? = null

    private var chooseIds: List<Long>? = null

    override fun createViewBinding() {
        setViewBinding(ActivitySearchCommodityBinding.inflate(layoutInflater))
    }

    override fun onObtainParams() {
        chooseIds = getChooseCommodityIds(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation, reuses the fragment restored into the container instead of making a
        // second instance.
        if (targetFragment == null) {
            targetFragment = supportFragmentManager.findFragmentById(R.id.container) as? SearchLiveCommodityFragment
                ?: SearchLiveCommodityFragment()
        }

        viewBinding?.apply {
            back.setOnClickListener { finish() }

            confirm.setOnClickListener { onSearchFinish() }

            searchContent.setOnEditorActionListener { _, actionId, event ->
                val isSearchKey = EditorInfo.IME_ACTION_SEARCH == actionId || KeyEvent.KEYCODE_ENTER == (event?.keyCode ?: 0)
                if (isSearchKey) {
                    targetFragment?.onSearch(searchContent.text())
                    hideKeyboard(searchContent)
                    true
                } else {
                    false
                }
            }
        }

        // On recreation the restored fragment is already in the container, so it is neither added
        // nor reseeded.
        if (savedInstanceState == null) {
            changeFragment(R.id.container, targetFragment!!)
            // chooseIds may be null here when the launch intent carried no IDs.
            targetFragment?.resetChooseList(chooseIds)
        }
    }

    private fun onSearchFinish() {
        val list = targetFragment?.getChooseCommodity()
        val intent = Intent()
        // With nothing chosen, the result is still RESULT_OK but carries no extra, so the caller
        // reads an empty list.
        if (!list.isNullOrEmpty()) {
            intent.putExtra(KEY_CHOOSE_ID_LIST, list.toLongArray())
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
