/*
 * Opens the other-apps screen from the main screen and checks the titles and icons of its two
 * rows, then that tapping one opens its market: store page. The icons load asynchronously, so the
 * test waits until both drawables are set.
 */
package com.pj.renewalh

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OtherAppsActivityTest : AppTest() {

    @Test
    fun rowsShowTheOtherAppsAndATapOpensItsStorePage() {
        val screen: OtherAppsActivity = openFromMain(startMain(), R.id.otherAppsTextView)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("apps") { list.adapter!!.itemCount == 2 }
        val rows = rows(list)
        assertEquals(setOf("Song Quiz", "Song Radio"), rows.map { it.findViewById<TextView>(R.id.titleTxt).text.toString() }.toSet())
        waitUntil("icons") { rows.all { it.findViewById<ImageView>(R.id.iconImageView).drawable != null } }

        val quiz = rows.first { it.findViewById<TextView>(R.id.titleTxt).text == "Song Quiz" }
        quiz.performClick()
        // With Robolectric's default of no handler check, the market: intent is recorded and no
        // fallback to the web page happens.
        assertEquals("market://details?id=com.pj.songquiz", shadowOf(app).nextStartedActivity.dataString)
    }
}
