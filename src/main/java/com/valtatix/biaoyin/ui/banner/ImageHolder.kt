/*
 * Holds a banner image cell; the layout root must itself be an ImageView.
 */
package com.valtatix.biaoyin.ui.banner

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val image: ImageView = itemView as ImageView
}
