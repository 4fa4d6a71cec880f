/*
 * Checks that SearchViewModel searches the main view model's songs only once typing pauses,
 * advancing time on Robolectric's paused main looper.
 */
package com.pj.renewalh

import android.os.Looper
import com.pj.renewalh.data.ContentData
import com.pj.renewalh.main.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import search.SearchViewModel
import java.time.Duration

class SearchViewModelTest : AppTest() {

    @Test
    fun onlyTheLastQueryIsSearchedOnceTypingPauses() {
        val songs = MainViewModel()
        songs.allSongsData.addAll(listOf("Love Song", "Lonely Road", "Rock On").map { ContentData.Item().apply { title = it } })
        val vm = SearchViewModel(songs)
        fun titles() = vm.searchedSongsData.value!!.map { it.title }
        fun wait(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

        vm.search("lo")
        wait(200)
        vm.search("lov")
        wait(200)
        // By now 400 ms have passed since "lo" and 200 ms since "lov"; the empty result shows that
        // "lo" was dropped and "lov" has not run yet.
        assertEquals(emptyList<String>(), titles())
        wait(200)
        assertEquals(listOf("Love Song"), titles())

        // An empty query gives back every song in its original order.
        vm.search("")
        wait(400)
        assertEquals(listOf("Love Song", "Lonely Road", "Rock On"), titles())
    }
}
