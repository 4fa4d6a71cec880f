package com.pj.renewalh

import android.app.Activity
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Starts the app the way a launcher does (README's start command), and prints what the main screen
 * then holds.
 */
class AppStartTest : AppTest() {

    @Test
    fun startsOnTheMainScreenWithTheShippedSongs() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val main = open(activityClass, intent)

        waitUntil("songs") { mainViewModel.allSongsData.value!!.isNotEmpty() }
        val tabs = listOf(R.id.first_tab, R.id.second_tab, R.id.third_tab)
            .map { main.findViewById<TextView>(it).text.toString() }
        val songs = mainViewModel.playSongList.value!!.size
        println("Main screen: ${main.javaClass.simpleName}, tabs: ${tabs.joinToString(" | ")}, songs loaded: $songs")

        assertEquals(listOf("Songs", "Collections", "Bookmarks"), tabs)
        // 15 of the 17 rock songs, and the 3 of each other file
        assertEquals(24, songs)
        assertTrue(app.activityVisible)
    }
}
