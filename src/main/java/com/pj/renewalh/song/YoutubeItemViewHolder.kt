/*
 * Binds one video result row to a ContentData.Item by setting its HTML title, a Glide thumbnail, a
 * bookmark heart, a selection checkbox and a native ad view. isShowCheckBox switches the checkbox
 * and the ad's sub view together, so that both match one list mode. Bookmark state lives in
 * SharedHelper, keyed by videoId. checkBookmark reads that store into the item and the heart icon,
 * and it has to run again after bookmarkVideo or removeBookmarkVideo before the icon shows the
 * change. The progress bar and the checkbox's checked state are not touched here.
 */
package com.pj.renewalh.song

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pj.renewalh.R
import com.pj.renewalh.data.BookmarkDTO
import com.pj.renewalh.data.ContentData
import com.pj.renewalh.extension.html
import com.pj.renewalh.util.NativeLongView
import com.pj.renewalh.util.SharedHelper

import it.emperor.animatedcheckbox.AnimatedCheckBox

class YoutubeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var thumnailsImageView: ImageView = itemView.findViewById(R.id.thumbnails)
    var videoBookmarkImageView: ImageView = itemView.findViewById(R.id.videoBookmarkImageView)
    var title: TextView = itemView.findViewById(R.id.titleTxt)
    var content_layout: LinearLayout = itemView.findViewById(R.id.item_layout)
    var nativeAd: NativeLongView = itemView.findViewById(R.id.nativeAd)
    var progressView: ProgressBar = itemView.findViewById(R.id.progressView)
    val checkBox: AnimatedCheckBox = itemView.findViewById(R.id.animatedCheckbox)

    fun bind(index: Int, data: ContentData.Item, isShowCheckBox: Boolean) {

        val options = RequestOptions()
            .error(R.drawable.error)

        title.html(data.title)
        Glide.with(itemView.context)
            .load(data.thumbnails)
            .apply(options)
            .into(thumnailsImageView)

        checkBookmark(data)
        // GONE rather than INVISIBLE, so the hidden checkbox takes no space in the row.
        checkBox.visibility = if(isShowCheckBox)View.VISIBLE else View.GONE
        // The same flag goes to the ad view, so its sub view appears only when the checkbox does.
        nativeAd.showSubView(isShowCheckBox)

    }

    fun bookmarkVideo(videoItem: ContentData.Item) {
        SharedHelper.bookmarkSongDTO(videoItem)
    }

    fun removeBookmarkVideo(videoItem: ContentData.Item) {
        SharedHelper.removeSongDTO(BookmarkDTO(type = "video", songvideo = videoItem));
    }

    fun checkBookmark(data: ContentData.Item) {
        // A videoId with no entry gives null, so the item counts as not bookmarked.
        data.isBookmarked = SharedHelper.getBookmarkDTO()[data.videoId] != null

        videoBookmarkImageView.setImageResource(if (data.isBookmarked) R.drawable.main_heart else R.drawable.main_heart_unchecked)

    }

}
