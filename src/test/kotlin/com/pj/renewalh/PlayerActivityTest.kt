/*
 * Drives the player screen, with the YouTube page's part played through the library's bridge.
 * openOn plays one song of the loaded list through mainViewModel.playMusic, starts PlayerActivity,
 * sends the connectivity broadcast the player view waits on, and takes the WebView's shadow;
 * unless ready is false, it also reports the iframe API and the player as ready. Calls to the
 * player show up as javascript: URLs in web.lastLoadedUrl. assertPlaying checks both that URL and
 * the grey background of the playing row.
 */
package com.pj.renewalh

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pj.renewalh.data.ContentData
import com.pj.renewalh.util.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/**
 * The YouTube iframe page can't run here: the tests play its part through the library's
 * JavaScript bridge, and read what the player was asked to do from the WebView's last script.
 */
class PlayerActivityTest : AppTest() {

    /**
     * Set by openOn, so every test must call openOn before touching player, songs or web.
     */
    private lateinit var player: PlayerActivity
    private lateinit var songs: List<ContentData.Item>
    private lateinit var web: ShadowWebView
    /**
     * Looked up on each use among the JavaScript interfaces the player registered on its WebView.
     */
    private val bridge get() = web.getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
    private val list get() = player.findViewById<RecyclerView>(R.id.music_player_recyclerview)
    private fun click(id: Int) = player.findViewById<View>(id).performClick()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Plays song [index] of the loaded list the way the song list does, then opens the player. */
    private fun openOn(index: Int, ready: Boolean = true) {
        val main = startMain()
        // A copy of the list at opening, so the indexes used by the asserts stay fixed.
        songs = mainViewModel.playSongList.value!!.toList()
        mainViewModel.playMusic(songs[index])
        PlayerActivity.start(main)
        player = openStarted()
        // The system's sticky connectivity broadcast, on which the player view initialises
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        // single requires the player view to hold exactly one WebView.
        web = shadowOf(player.findViewById<View>(R.id.youtube_player_view).all(WebView::class.java).single())
        if (ready) {
            bridge.sendYouTubeIFrameAPIReady()
            bridge.sendReady()
            idle()
        }
    }

    private fun assertPlaying(index: Int) {
        idle()
        // Each newly played song is loaded with a start time of 0.0.
        assertEquals("javascript:loadVideo('${songs[index].videoId}', 0.0)", web.lastLoadedUrl)
        // The list is laid out first, so findViewByPosition can find the playing row.
        rows(list, height = 400)
        val row = list.layoutManager!!.findViewByPosition(index)!!
        assertEquals(ContextCompat.getColor(app, R.color.grey_04),
            (row.findViewById<View>(R.id.item_layout).background as ColorDrawable).color)
    }

    @Test
    fun openingShowsTheQueueAndLoadsTheCurrentSongOnceReady() {
        // With ready false, the spinner stays and no song loads until the bridge reports ready.
        openOn(20, ready = false)
        assertEquals(songs.map { it.title }, rows(list).map { it.findViewById<TextView>(R.id.titleTxt).text.toString() })
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.music_progressbar).visibility)

        bridge.sendYouTubeIFrameAPIReady()
        bridge.sendReady()
        idle()
        assertPlaying(20)
        assertEquals(View.GONE, player.findViewById<View>(R.id.music_progressbar).visibility)
    }

    @Test
    fun nextAndPreviousWrapAroundTheQueue() {
        // 23 is the last of the 24 songs, so next wraps to 0, and previous from 0 goes to the last
        // song.
        openOn(23)
        click(R.id.btnNext)
        assertPlaying(0)
        click(R.id.btnPrevious)
        assertPlaying(songs.size - 1)
        click(R.id.btnPrevious)
        assertPlaying(songs.size - 2)
    }

    @Test
    fun repeatOneSeeksBackAtTheEndAndRepeatAllMovesOn() {
        openOn(3)
        val status = player.findViewById<TextView>(R.id.btnStatus)
        // Repeat starts at All, and a tap switches it to 1.
        assertEquals("All", status.text.toString())
        click(R.id.btnRepeat)
        assertEquals("1", status.text.toString())

        // Reaching 215.3 of a 215.7-second video counts as the end, so with repeat one the player
        // seeks back to 0.
        bridge.sendVideoDuration("215.7")
        bridge.sendVideoCurrentTime("215.3")
        idle()
        assertEquals("javascript:seekTo(0.0)", web.lastLoadedUrl)

        click(R.id.btnRepeat)
        assertEquals("All", status.text.toString())
        // Back in All mode, the same near-end time moves on to song 4 instead of seeking.
        bridge.sendVideoCurrentTime("100.0")
        bridge.sendVideoCurrentTime("215.3")
        idle()
        assertPlaying(4)

        val seekBar = player.findViewById<SeekBar>(R.id.playerSeekBar)
        // A user drag to 42 seeks to 42.0 seconds.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 42, true)
        idle()
        assertEquals("javascript:seekTo(42.0)", web.lastLoadedUrl)

        // A drag to the end moves on, or with repeat one seeks to 0, and no seek to the end follows
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, seekBar.max, true)
        assertPlaying(5)
        click(R.id.btnRepeat)
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, seekBar.max, true)
        idle()
        assertEquals("javascript:seekTo(0.0)", web.lastLoadedUrl)
    }

    @Test
    fun playPauseFollowsThePlayerState() {
        openOn(0)
        val button = player.findViewById<ImageView>(R.id.playPauseButton)
        // A tap acts on the last reported state: after PLAYING it pauses and shows the play icon,
        // and after PAUSED it plays and shows the pause icon.
        bridge.sendStateChange("PLAYING")
        idle()
        button.performClick()
        idle()
        assertEquals("javascript:pauseVideo()", web.lastLoadedUrl)
        assertEquals(R.drawable.play_now, shadowOf(button.drawable).createdFromResId)

        bridge.sendStateChange("PAUSED")
        idle()
        button.performClick()
        idle()
        assertEquals("javascript:playVideo()", web.lastLoadedUrl)
        assertEquals(R.drawable.play_pause, shadowOf(button.drawable).createdFromResId)
    }

    @Test
    fun fullscreenTogglesAndBackOnlyLeavesIt() {
        openOn(0)
        val view = player.findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        val inScreen = player.findViewById<View>(R.id.enterExitFullscreenButtonInScreen)
        click(R.id.enterExitFullscreenButton)
        assertTrue(view.isFullScreen())
        assertEquals(View.VISIBLE, inScreen.visibility)
        inScreen.performClick()
        assertFalse(view.isFullScreen())
        assertEquals(View.GONE, inScreen.visibility)

        click(R.id.enterExitFullscreenButton)
        // Back while in fullscreen only leaves fullscreen, and the activity keeps running.
        player.onBackPressed()
        assertFalse(view.isFullScreen())
        assertFalse(player.isFinishing)
    }

    @Test
    fun tappingAQueueRowPlaysItAndAHeartBookmarksIt() {
        openOn(0)
        // Tapping row 6 plays it, and its heart then toggles the bookmark on and off again.
        rows(list)[6].findViewById<View>(R.id.item_layout).performClick()
        idle()
        assertPlaying(6)
        rows(list)[6].findViewById<View>(R.id.videoBookmarkImageView).performClick()
        assertEquals(listOf(songs[6].videoId), SharedHelper.getBookmarkDTO().keys.toList())
        rows(list)[6].findViewById<View>(R.id.videoBookmarkImageView).performClick()
        assertTrue(SharedHelper.getBookmarkDTO().isEmpty())
    }

    /**
     * Takes the next started activity, checks that it is a chooser, and returns the text of the
     * intent it wraps.
     */
    private fun sharedText() = shadowOf(app).nextStartedActivity.let {
        assertEquals(Intent.ACTION_CHOOSER, it.action)
        it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test
    fun shareSendsTheStoreLink() {
        openOn(0)
        click(R.id.player_share_button)
        assertTrue(sharedText().endsWith("\nhttps://play.google.com/store/apps/details?id=com.pj.renewalh"))
    }

    /**
     * Idles around the back press, so the dialog tagged share_dialog has been added before it is
     * looked up.
     */
    private fun backToDialog(): DialogFragment {
        idle()
        player.onBackPressed()
        idle()
        return player.supportFragmentManager.findFragmentByTag("share_dialog") as DialogFragment
    }

    @Test
    fun backShowsTheShareDialogAndBackAgainCloses() {
        openOn(0)
        backToDialog().requireView().findViewById<Button>(R.id.btnShare).performClick()
        assertTrue(sharedText().startsWith("Renewal Songs"))

        // The dialog comes back on a second back press, and a back press while it shows finishes
        // the player.
        assertTrue(backToDialog().dialog!!.isShowing)
        player.onBackPressed()
        assertTrue(player.isFinishing)
    }

    @Test
    fun theDialogFinishButtonClosesAndLeavingReleasesThePlayer() {
        openOn(0)
        backToDialog().requireView().findViewById<Button>(R.id.btnFinish).performClick()
        assertTrue(player.isFinishing)
        // After the screens close, the player's WebView must have been destroyed.
        closeScreens()
        assertTrue(web.wasDestroyCalled())
    }
}
