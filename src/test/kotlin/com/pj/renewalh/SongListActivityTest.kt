/*
 * Exercises the song list screen opened from the main screen's first tab. It checks that the rows
 * match the main view model's play list and that the heart toggles a bookmark in SharedHelper. It
 * covers how checked boxes drive the selection count, Cancel All and Play, and that a row tap
 * plays the whole list. It also checks that a filled native ad appears in the first row and that
 * an interstitial shows before the screen closes.
 */
package com.pj.renewalh

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.pj.renewalh.util.SharedHelper
import it.emperor.animatedcheckbox.AnimatedCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SongListActivityTest : AppTest() {

    private lateinit var screen: SongListActivity
    /**
     * A getter, so each use reads the list of the screen currently held in screen.
     */
    private val list get() = screen.findViewById<RecyclerView>(R.id.recyclerView)
    private fun row(index: Int) = rows(list)[index]

    private fun open() {
        screen = openFromMain(startMain(), R.id.first_tab)
        // Drops intents queued while reaching this screen, so nextStarted() sees only what the
        // test's own taps start.
        shadowOf(app).clearNextStartedActivities()
    }

    @Test
    fun rowsAreTheLoadedSongsAndAHeartTogglesTheBookmark() {
        open()
        val songs = mainViewModel.playSongList.value!!
        assertEquals(songs.map { it.title }, rows(list).map { it.findViewById<TextView>(R.id.titleTxt).text.toString() })

        row(1).findViewById<View>(R.id.videoBookmarkImageView).performClick()
        assertEquals(listOf(songs[1].videoId), SharedHelper.getBookmarkDTO().keys.toList())
        // The filled heart resource shows that the row was rebound after the bookmark toggled.
        assertEquals(R.drawable.main_heart, heart(1))
        row(1).findViewById<View>(R.id.videoBookmarkImageView).performClick()
        assertTrue(SharedHelper.getBookmarkDTO().isEmpty())
        assertEquals(R.drawable.main_heart_unchecked, heart(1))
    }

    /**
     * Reads the resource id that Robolectric records for the heart drawable of the given row.
     */
    private fun heart(index: Int) =
        shadowOf(row(index).findViewById<ImageView>(R.id.videoBookmarkImageView).drawable).createdFromResId

    @Test
    fun checkedRowsShowTheCountAndCancelAllClearsThem() {
        open()
        check(0); check(2)
        // The label is the count followed by the select_song_count text, so two checked rows, 0
        // and 2, give "2" and then that text.
        assertEquals("2" + app.getString(R.string.select_song_count), screen.findViewById<TextView>(R.id.selectedTextView).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btnCancelAll).visibility)

        screen.findViewById<View>(R.id.btnCancelAll).performClick()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btnCancelAll).visibility)
        assertFalse(rows(list).any { it.findViewById<AnimatedCheckBox>(R.id.animatedCheckbox).isChecked() })
    }

    private fun check(index: Int) = row(index).findViewById<AnimatedCheckBox>(R.id.animatedCheckbox).performClick()

    @Test
    fun playOpensThePlayerOnTheCheckedSongs() {
        open()
        val songs = mainViewModel.playSongList.value!!
        // Checked in the order 3 then 1; the played list keeps that tap order, not row order, and
        // starts at the first song tapped.
        check(3); check(1)
        screen.findViewById<View>(R.id.btnPlay).performClick()
        assertEquals(PlayerActivity::class.java.name, nextStarted())
        assertEquals(listOf(songs[3], songs[1]), mainViewModel.currentPlayingMusicList.value)
        assertEquals(songs[3], mainViewModel.currentPlayingMusic.value)
    }

    @Test
    fun playWithNoChecksShowsTheToastAndOpensNothing() {
        open()
        screen.findViewById<View>(R.id.btnPlay).performClick()
        // With nothing checked, Play only shows this toast and starts no screen.
        assertEquals("聴きたい曲の左側にある丸をクリックします。", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())
    }

    @Test
    fun tappingARowPlaysTheWholeListAndBackCloses() {
        open()
        val songs = mainViewModel.playSongList.value!!
        row(4).findViewById<View>(R.id.item_layout).performClick()
        assertEquals(PlayerActivity::class.java.name, nextStarted())
        assertEquals(songs[4], mainViewModel.currentPlayingMusic.value)
        // The queue is compared with allSongsData, while the rows come from playSongList.
        assertEquals(mainViewModel.allSongsData.value, mainViewModel.currentPlayingMusicList.value)

        screen.findViewById<View>(R.id.back_view).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aFilledNativeAdShowsInTheFirstRowAndTheInterstitialShowsBeforeClosing() {
        // Makes every ad load fill with this ad until tearDownApp resets it.
        MobileAds.testAd = UnifiedNativeAd("Ad headline", "Install now")
        open()
        // Ad loads answer through tasks posted to the main looper, so the looper has to run before
        // the row can show the ad.
        waitUntil("ad") { row(0).findViewById<TextView>(R.id.headline).text == "Ad headline" }
        assertEquals("Install now", row(0).findViewById<TextView>(R.id.cta).text.toString())
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.progressView).visibility)
        // Only the first row holds the native ad; row 1's ad view stays hidden.
        assertEquals(View.GONE, row(1).findViewById<View>(R.id.nativeAd).visibility)

        // Back first shows the interstitial, and the screen finishes only after the ad's posted
        // open and close have run.
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        waitUntil("closed after the ad") { screen.isFinishing }
    }
}
