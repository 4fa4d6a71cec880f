/*
 * Walks from the collections grid to one collection's songs. It checks that grid titles come in
 * collection order, that the detail screen lists only that collection's songs, that a heart
 * bookmarks a song, and that a tap plays within the collection.
 */
package com.pj.renewalh

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pj.renewalh.singers.CollectionActivity
import com.pj.renewalh.util.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CollectionsTest : AppTest() {

    @Test
    fun aCollectionOpensItsSongsAndASongPlaysThatCollection() {
        val collections: CollectionActivity = openFromMain(startMain(), R.id.second_tab)
        val grid = collections.findViewById<RecyclerView>(R.id.recyclerView)
        // The grid fills asynchronously, so the test waits for rows before reading titles.
        waitUntil("collections") { grid.adapter!!.itemCount > 0 }
        assertEquals(listOf("Ballad", "Dance", "Rock"),
            rows(grid).map { it.findViewById<TextView>(R.id.titleTextView).text.toString() })

        rows(grid)[1].performClick()
        waitUntil("detail opened") { shadowOf(app).peekNextStartedActivity() != null }
        val detail: CollectionDetailActivity = openStarted()
        assertEquals("Dance songs", detail.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val songs = rows(detail.findViewById(R.id.recyclerView))
        assertEquals(setOf("Dance Until Dawn", "Funky Lights", "Move Your Body"),
            songs.map { it.findViewById<TextView>(R.id.titleTxt).text.toString() }.toSet())

        songs[0].findViewById<View>(R.id.videoBookmarkImageView).performClick()
        val collection = mainViewModel.selectedMusicCollection.value!!
        // Checked against the view model's selectedMusicCollection by videoId, because the detail
        // rows' order was only compared as a set above.
        assertEquals(listOf(collection[0].videoId), SharedHelper.getBookmarkDTO().keys.toList())

        songs[2].findViewById<View>(R.id.item_layout).performClick()
        assertEquals(PlayerActivity::class.java.name, nextStarted())
        assertEquals(collection[2], mainViewModel.currentPlayingMusic.value)
        // Item keeps object equality, so these checks show the player received the very items of
        // the collection, not copies.
        assertEquals(collection, mainViewModel.currentPlayingMusicList.value)
    }
}
