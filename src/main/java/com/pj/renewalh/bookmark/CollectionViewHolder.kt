/*
 * Binds one bookmarked video to a collection card: it loads the thumbnail cropped and rounded,
 * dims the play icon and renders the title. It has no bookmark or checkbox state, and bind does
 * not touch videoBookmarkLayout.
 */
package com.pj.renewalh.bookmark

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pj.renewalh.R
import com.pj.renewalh.data.BookmarkDTO
import com.pj.renewalh.extension.html

class CollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val videoBookmarkLayout: LinearLayout = itemView.findViewById(R.id.videoBookmarkLayout)
    val thumbnails: ImageView = itemView.findViewById(R.id.thumbnails)
    val playImageView: ImageView = itemView.findViewById(R.id.playImageView)
    val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)

    fun bind(position: Int, item: BookmarkDTO) {
        // CenterCrop runs before RoundedCorners, so the 10 px corners are cut on the already
        // cropped bitmap. The error drawable replaces any failed load.
        var options =
            RequestOptions().transforms(CenterCrop(), RoundedCorners(10)).error(R.drawable.error)
        var songvideo = item.songvideo
        Glide.with(itemView.context).load(songvideo.thumbnails).apply(options).into(thumbnails)
        // Set on every bind, so the play icon always sits at 80% opacity over the thumbnail.
        playImageView.alpha = 0.8f
        titleTextView.html(songvideo.title.orEmpty())
    }
}
