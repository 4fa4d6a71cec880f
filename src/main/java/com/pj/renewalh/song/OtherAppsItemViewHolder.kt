/*
 * Binds one row of a RecyclerView list to a ContentData.Item by showing its title and an icon. The
 * icon is found by treating the item's thumbnails string as the name of a mipmap resource in this
 * app. Glide then loads that resource into the image view.
 */
package com.pj.renewalh.song

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pj.renewalh.R
import com.pj.renewalh.data.ContentData

class OtherAppsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var thumnailsImageView: ImageView = itemView.findViewById(R.id.iconImageView)
    var titleTextView: TextView = itemView.findViewById(R.id.titleTxt)
    var linkTextView: TextView = itemView.findViewById(R.id.linkTextView)


    fun bind(index: Int, data: ContentData.Item, isShowCheckBox: Boolean) {

        // Glide shows the error drawable in place of the icon whenever the load fails.
        val options = RequestOptions()
            .error(R.drawable.error)


        val context: Context = itemView.context
        // thumbnails holds the name of a mipmap resource
        val idImage = context.resources.getIdentifier(data.thumbnails, "mipmap",  context.packageName)

        // getIdentifier returns 0 when no mipmap has that name, so a bad name goes to Glide as id
        // 0.
        Glide.with(context).load(idImage).apply(options).into(thumnailsImageView)
        titleTextView.text = data.title

    }
}
