/*
 * Shows upcoming lives in a banner carousel, one page per Live, each with a cover, avatar, title,
 * anchor name and a day/hour/minute/second countdown to startTime. Every tick emitted by the
 * shared IntervalTaskViewModel.intervalChange refreshes the countdown, and creating a holder calls
 * startTask on that view model. Each holder keeps the observer from its latest bind. Rebinding
 * removes that observer before a new one is registered, so a reused holder only follows its
 * current Live.
 */
package com.valtatix.biaoyin.arch.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.vm.IntervalTaskViewModel
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.extension.convert
import com.valtatix.biaoyin.extension.fillZero
import com.youth.banner.adapter.BannerAdapter

/**
 * 精彩预告轮播
 */

class WonderfulTrailerBannerAdapter(
    list: List<Live>,
    private val taskVm: IntervalTaskViewModel,
    private val owner: LifecycleOwner
) : BannerAdapter<Live, WonderfulTrailerBannerAdapter.ViewHolder>(list) {


    override fun onCreateHolder(
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder {
        val view =
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_home_wonderful_trailer, parent, false)
        // This runs for every holder created, so startTask may be called several times on the same
        // view model.
        taskVm.startTask()
        return ViewHolder(view)
    }


    @SuppressLint("SetTextI18n")
    override fun onBindView(
        holder: ViewHolder?,
        data: Live?,
        position: Int,
        size: Int
    ) {
        if (holder == null || data == null) {
            return
        }

        val context = holder.itemView.context

        //封面图
        data.headImgUrl.loadW200(holder.liveCover, context)
        //主播头像
        data.anchorHeadImg.loadW200(holder.anchorAvatar, context)
        //直播标题
        holder.title.text = data.name
        //主播昵称
        holder.anchorName.text = data.anchorName
        //直播标题
        holder.title.text = data.name
        holder.title.text = data.name

        // Without this, a reused holder would keep the old observer, and ticks would write the
        // previous Live's countdown into the same views.
        holder.tickObserver?.let { taskVm.intervalChange.removeObserver(it) }
        val observer = Observer<Any?> {
            // The milliseconds left are turned into whole seconds before convert. For example, a
            // start 90,061,000 ms from now passes 90061.
            val timeModel  = convert(((data.startTime - System.currentTimeMillis()) / 1000).toInt())
            holder.day.text = timeModel.day.fillZero()
            holder.hour.text = timeModel.hour.fillZero()
            holder.minute.text = timeModel.minute.fillZero()
            holder.second.text = timeModel.second.fillZero()
        }
        holder.tickObserver = observer
        // Tied to the owner's lifecycle: LiveData only delivers ticks while the owner is active
        // and drops the observer when the owner is destroyed.
        taskVm.intervalChange.observe(owner, observer)

        // Filled in once right away so the countdown shows before the first tick arrives.
        val timeModel  = convert(((data.startTime - System.currentTimeMillis()) / 1000).toInt())
        holder.day.text = timeModel.day.fillZero()
        holder.hour.text = timeModel.hour.fillZero()
        holder.minute.text = timeModel.minute.fillZero()
        holder.second.text = timeModel.second.fillZero()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val liveCover: ImageView = view.findViewById(R.id.live_cover)

        val anchorAvatar: ImageView = view.findViewById(R.id.anchor_avatar)

        val title: TextView = view.findViewById(R.id.title)

        val anchorName: TextView = view.findViewById(R.id.anchor_name)

        val day: TextView = view.findViewById(R.id.day)

        val hour: TextView = view.findViewById(R.id.hour)

        val minute: TextView = view.findViewById(R.id.minute)

        val second: TextView = view.findViewById(R.id.second)

        /**
         * Set on each bind so the next bind can unregister it from intervalChange.
         */
        var tickObserver: Observer<Any?>? = null

    }

}
