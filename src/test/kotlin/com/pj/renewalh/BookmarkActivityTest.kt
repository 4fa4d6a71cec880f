/*
 * Checks the bookmark screen against bookmarks saved straight through SharedHelper. Rows follow
 * the order of saving, a heart tap removes its row, a row tap plays that song within the
 * bookmarked list, and the empty view shows once nothing is left.
 */
package com.pj.renewalh

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pj.renewalh.bookmark.BookmarkActivity
import com.pj.renewalh.util.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Test

class BookmarkActivityTest : AppTest() {

    @Test
    fun bookmarksListInOrderAndAHeartRemovesOne() {
        val main = startMain()
        val songs = mainViewModel.playSongList.value!!
        // Saved out of list order, so the order on screen can only come from the order of saving.
        listOf(songs[5], songs[2], songs[7]).forEach { SharedHelper.bookmarkSongDTO(it) }
        val screen: BookmarkActivity = openFromMain(main, R.id.third_tab)
        val list = screen.findViewById<RecyclerView>(R.id.myBookmarkRecyclerView)
        val empty = screen.findViewById<View>(R.id.bookmarkEmptyLayout)
        fun titles() = rows(list).map { it.findViewById<TextView>(R.id.titleTxt).text.toString() }

        assertEquals(listOf(songs[5], songs[2], songs[7]).map { it.title }, titles())
        assertEquals(View.GONE, empty.visibility)

        // Removing the middle row, songs[2], leaves songs[5] then songs[7].
        rows(list)[1].findViewById<View>(R.id.videoBookmarkImageView).performClick()
        assertEquals(listOf(songs[5], songs[7]).map { it.title }, titles())

        rows(list)[1].performClick()
        assertEquals(PlayerActivity::class.java.name, nextStarted())
        assertEquals(songs[7].videoId, mainViewModel.currentPlayingMusic.value!!.videoId)
        // The queue handed to the player is the remaining bookmarked songs, not the whole song
        // list.
        assertEquals(listOf(songs[5], songs[7]).map { it.videoId },
            mainViewModel.currentPlayingMusicList.value!!.map { it.videoId })

        // Two taps on the first row: the first removes songs[5], which leaves songs[7] first, and
        // the second tap removes that.
        repeat(2) { rows(list)[0].findViewById<View>(R.id.videoBookmarkImageView).performClick() }
        assertEquals(emptyList<String>(), titles())
        assertEquals(View.VISIBLE, empty.visibility)
    }

    @Test
    fun withNoBookmarksTheEmptyViewShows() {
        val screen: BookmarkActivity = openFromMain(startMain(), R.id.third_tab)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.bookmarkEmptyLayout).visibility)
    }
}
