/*
 * Binds one playlist row to a ContentData.Item by setting its HTML title, a Glide-loaded
 * thumbnail, a selection background and a heart icon for its bookmark state. Bookmark state is
 * kept in SharedHelper, and checkBookmark reads it by videoId. The helper methods write to and
 * remove from that same store. After bookmarking or removing, checkBookmark must be called again,
 * because the heart only changes there.
 */
package com.pj.renewalh.song

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pj.renewalh.R
import com.pj.renewalh.data.BookmarkDTO
import com.pj.renewalh.data.ContentData
import com.pj.renewalh.extension.html
import com.pj.renewalh.util.SharedHelper

class PlayerItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var thumnailsImageView: ImageView = itemView.findViewById(R.id.thumbnails)
    var videoBookmarkImageView: ImageView = itemView.findViewById(R.id.videoBookmarkImageView)
    var title: TextView = itemView.findViewById(R.id.titleTxt)
    var content_layout: LinearLayout = itemView.findViewById(R.id.item_layout)

    fun bind(index: Int, data: ContentData.Item, isShowCheckBox: Boolean) {

        val options = RequestOptions()
            .error(R.drawable.error)

        title.html(data.title)
        Glide.with(itemView.context)
            .load(data.thumbnails)
            .apply(options)
            .into(thumnailsImageView)

        // Both branches set a colour, so a recycled row never keeps the grey highlight of an item
        // it showed before.
        val colorId = if(data.isSelected)R.color.grey_04 else R.color.white
        content_layout.setBackgroundColor(
            ContextCompat.getColor(itemView.context, colorId)
        )

        checkBookmark(data)

    }

    fun bookmarkVideo(videoItem: ContentData.Item) {
        SharedHelper.bookmarkSongDTO(videoItem)
    }

    fun removeBookmarkVideo(videoItem: ContentData.Item) {
        // Removal is given a video-typed BookmarkDTO that wraps the item, while adding passes the
        // bare item.
        SharedHelper.removeSongDTO(BookmarkDTO(type = "video", songvideo = videoItem));
    }

    fun checkBookmark(data: ContentData.Item) {
        // The item's isBookmarked flag is overwritten from the store on every call, so the store,
        // not the item, decides the state.
        data.isBookmarked = SharedHelper.getBookmarkDTO()[data.videoId] != null

        videoBookmarkImageView.setImageResource(if (data.isBookmarked) R.drawable.main_heart else R.drawable.main_heart_unchecked)

    }

}
