/*
 * Holds the views for one bookmarked video row in a RecyclerView and fills them on each bind. bind
 * loads the thumbnail, sets the title and the checkbox visibility, and calls checkBookmark.
 * checkBookmark re-reads the stored bookmarks so that the heart icon and the item's isBookmarked
 * flag match what is saved.
 */
package com.pj.renewalh.bookmark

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

class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
    var thumnailsImageView:                     ImageView                   = itemView.findViewById(R.id.thumbnails)
    var videoBookmarkImageView:                 ImageView                   = itemView.findViewById(R.id.videoBookmarkImageView)
    var title:                                  TextView                    = itemView.findViewById(R.id.titleTxt)
    var content_layout:                         LinearLayout                = itemView.findViewById(R.id.item_layout)
    var nativeAd:                               NativeLongView              = itemView.findViewById(R.id.nativeAd)

    var progressView:                           ProgressBar                 = itemView.findViewById(R.id.progressView)
    val checkBox:                               AnimatedCheckBox            = itemView.findViewById(R.id.animatedCheckbox)

    /**
     * Called on every bind, and holders are recycled, so the checkbox visibility is set in both
     * branches; without that, a reused row could keep a checkbox from earlier. The same flag is
     * passed to nativeAd.showSubView.
     */
    fun bind(index: Int, item: BookmarkDTO, isShowCheckBox: Boolean)
    {
        // Glide shows R.drawable.error in place of the thumbnail when the load fails.
        var options                             = RequestOptions().error(R.drawable.error)
        val songvideo                           = item.songvideo

        checkBookmark(songvideo)
        Glide.with(itemView.context).load(songvideo.thumbnails).apply(options).into(thumnailsImageView)

        title.html(songvideo.title.orEmpty())

        checkBox.visibility                     = if(isShowCheckBox) View.VISIBLE else View.GONE

        nativeAd.showSubView(isShowCheckBox)
    }

    private fun checkBookmark(data: ContentData.Item)
    {
        // The result is written onto the item itself, so the flag stays on that ContentData.Item.
        // A videoId that is not among the stored bookmarks gives null, and so false.
        data.isBookmarked                       = (SharedHelper.getBookmarkDTO()[data.videoId]) != null
        videoBookmarkImageView.setImageResource(if(data.isBookmarked) R.drawable.main_heart else R.drawable.main_heart_unchecked)
    }
}
