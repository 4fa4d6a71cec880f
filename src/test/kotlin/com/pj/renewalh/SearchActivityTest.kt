/*
 * Drives the search screen opened from the main screen by typing into its field and letting the
 * main looper run past the typing pause. After each query it checks the list's titles and whether
 * the empty view shows. It also checks that tapping a result opens the player with that song.
 * Finally it recreates the screen and checks that the shared view model still gives the same
 * single result.
 */
package com.pj.renewalh

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import search.SearchActivity
import java.time.Duration
import android.os.Looper

class SearchActivityTest : AppTest() {

    @Test
    fun typingFiltersTitlesAfterAPauseAndATapPlaysTheResult() {
        val screen: SearchActivity = openFromMain(startMain(), R.id.search_textview)
        val list = screen.findViewById<RecyclerView>(R.id.searchRecyclerView)
        val empty = screen.findViewById<View>(R.id.emptyResultView)
        val input = screen.findViewById<EditText>(R.id.etSearch)
        fun titles() = rows(list).map { it.findViewById<TextView>(R.id.titleTxt).text.toString() }
        fun type(text: String) {
            input.setText(text)
            // Runs 400 ms of looper time so the search posted after the pause can run; the second
            // idle then drains whatever that search posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Every title in load order; an empty query must show exactly this list.
        val all = mainViewModel.allSongsData.value!!.map { it.title }
        assertEquals(all, titles())

        type("LOVE")
        // Matching ignores case: "LOVE" finds only "Love Song for You".
        assertEquals(listOf("Love Song for You"), titles())

        type("no such song")
        // A query with no match hides the list and shows the empty view in its place.
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(View.GONE, list.visibility)

        type("")
        assertEquals(all, titles())
        assertEquals(View.GONE, empty.visibility)

        type("love")
        // Row 0 is the only match that "love" leaves.
        rows(list)[0].findViewById<View>(R.id.item_layout).performClick()
        assertEquals(PlayerActivity::class.java.name, nextStarted())
        assertEquals("Love Song for You", mainViewModel.currentPlayingMusic.value!!.title)

        // Turning the screen keeps the view model: the restored query is searched over one full list
        val turned = controller(screen).recreate().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(listOf("Love Song for You"),
            rows(turned.findViewById(R.id.searchRecyclerView)).map { it.findViewById<TextView>(R.id.titleTxt).text.toString() })
    }
}
