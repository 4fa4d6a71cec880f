/*
 * Plays the view model's current song in an embedded YouTube player, with the playing list shown
 * below it. Each emission of currentPlayingMusicList replaces the rows of the recyclical data
 * source. Each emission of currentPlayingMusic goes to playMusic, which loads the video and marks
 * the matching row as selected. The player controls are wired only in onReady. After that, the
 * player's current second and duration drive a seek bar, and when the bar reaches its max the
 * track either restarts or moves on to the next one. Back press first leaves fullscreen, then may
 * show a sharing dialog before finishing.
 */
package com.pj.renewalh

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pj.renewalh.data.ContentData
import com.pj.renewalh.main.MainViewModel
import com.pj.renewalh.song.PlayerItemViewHolder
import com.pj.renewalh.util.BackDialogSharing
import com.pj.renewalh.util.SharedHelper

import org.koin.androidx.viewmodel.ext.android.getViewModel

class PlayerActivity : BaseActivity() {

    companion object {

        /**
         * Passes no extras; what gets played comes entirely from the view model.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(context, PlayerActivity::class.java)
            )
        }

        enum class FROM {
            SELECTED_SONG, SELECTED_CHECKBOX, BOOKMARK
        }
    }

    /**
     * Stays null until onReady fires, so playMusic skips loading the video before then but still
     * updates the row selection.
     */
    var youTubePlayer: YouTubePlayer? = null
    private var backSharingDialog: BackDialogSharing? = null
    /**
     * Toggled only by doEnterAndExitFullScreen, while onBackPressed asks the view itself, so the
     * two must stay in step by routing every change through that method.
     */
    private var fullscreen = false
    /**
     * playMusic mutates isSelected on these items in place and then invalidates the list, so the
     * rows read selection from the items themselves.
     */
    val dataSource: DataSource<ContentData.Item> = dataSourceTypedOf<ContentData.Item>()
    /**
     * Registered with the player in onReady; the play/pause button decides what to do from its
     * state.
     */
    val playerTracker = YouTubePlayerTracker()


    protected val mainViewModel: MainViewModel by lazy { getViewModel<MainViewModel>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        setUpViews()
        setUpYoutube()
        // Every emission clears the list and refills it in full, so no diffing or partial updates
        // happen here.
        mainViewModel.currentPlayingMusicList.observe(this, Observer {
            dataSource.clear()
            dataSource.addAll(it)
        })
    }

    private fun clickShare() {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(
                Intent.EXTRA_TEXT,
                "${getString(R.string.appname)} ${getString(R.string.click_share_body)} \nhttps://play.google.com/store/apps/details?id=${packageName}"
            )
        }
        startActivity(Intent.createChooser(sendIntent, getString(R.string.click_share_title)))
    }

    private fun setUpViews() {
        findViewById<ImageView>(R.id.btnPrevious).setOnClickListener {
            // Passing false steps backwards through the same method the next button uses with
            // true.
            mainViewModel.moveToNextMusic(false)

        }

        findViewById<TextView>(R.id.player_share_button).setOnClickListener {
            clickShare()
        }

        findViewById<LinearLayout>(R.id.btnRepeat).setOnClickListener {
            // Flips the repeat flag; the label observer below and the seek bar's end-of-track
            // branch both read it.
            mainViewModel.isRepeatMusic.value = !(mainViewModel.isRepeatMusic.value as Boolean)
        }
        findViewById<ImageView>(R.id.btnNext).setOnClickListener {
            mainViewModel.moveToNextMusic(true)
        }

        mainViewModel.isRepeatMusic.observe(this, Observer {
            // The label "1" means the seek bar's end branch restarts the current track; "All"
            // means it advances to the next one.
            findViewById<TextView>(R.id.btnStatus).text = if (it) "1" else "All"
        })
        // A single dialog instance is created here and reused on every back press, which is why
        // onBackPressed checks isAdded.
        backSharingDialog = BackDialogSharing.newInstance()
        backSharingDialog?.setOnClickListener(object : BackDialogSharing.OnClickListener {
            override fun onShare() {
                clickShare()
            }

            override fun onFinish() {
                finish()
            }

        })
        findViewById<RecyclerView>(R.id.music_player_recyclerview).setup {

            withDataSource(dataSource)
            withLayoutManager(LinearLayoutManager(this@PlayerActivity))
            withItem<ContentData.Item, PlayerItemViewHolder>(R.layout.item_player_list) {
                onBind(::PlayerItemViewHolder) { index, item ->
                    bind(index, item, false)
                    // Tapping a row hands the item to the view model rather than to the player
                    // directly.
                    content_layout.setOnClickListener {
                        mainViewModel.cueMusic(item)
                    }

                    // Toggles the bookmark from the item's current flag. checkBookmark then
                    // refreshes the icon, invalidateAt rebinds only this row, and loadBookmark
                    // reloads the view model's bookmarks.
                    videoBookmarkImageView.setOnClickListener {
                        if (item.isBookmarked) {
                            this@onBind.removeBookmarkVideo(item)
                        } else {
                            this@onBind.bookmarkVideo(item)
                        }
                        this@onBind.checkBookmark(item)
                        dataSource.invalidateAt(index)
                        mainViewModel.loadBookmark()
                    }
                }
            }
        }
    }


    override fun onDestroy() {

        // The view is released only if the player ever became ready; otherwise it is left to the
        // lifecycle observer added in setUpYoutube.
        if (null != youTubePlayer) {
            youTubePlayer?.pause()
            findViewById<YouTubePlayerView>(R.id.youtube_player_view)?.release()
        }
        // Restores the main screen's fab and mini-player visibility as this screen closes.
        mainViewModel.visibilityForMainActivityFabAndPlayerlayout.value = true

        super.onDestroy()
    }

    private fun setUpYoutube() {
        val youTubePlayerView = findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        // Lets the player view follow this activity's lifecycle.
        lifecycle.addObserver(youTubePlayerView)

        // This can fire before the player is ready. In that case only the selection updates, and
        // onReady plays the current value again once the player exists.
        mainViewModel.currentPlayingMusic.observe(this, Observer {
            playMusic(it)

            // The deeplink flag is cleared after the first song it caused has been handled.
            if (mainViewModel.isFromDeeplink.value == true) {
                mainViewModel.isFromDeeplink.value = false
            }
        })

        youTubePlayerView.addYouTubePlayerListener(object :
            AbstractYouTubePlayerListener() {

            override fun onReady(youTubePlayer: YouTubePlayer) {
                this@PlayerActivity.youTubePlayer = youTubePlayer
                if (null != this@PlayerActivity.youTubePlayer) {
                    mainViewModel.currentPlayingMusic.value?.let {
                        playMusic(it)
                    }

                    youTubePlayer.addListener(playerTracker)
                    if (null != findViewById<ProgressBar>(R.id.music_progressbar)) {
                        findViewById<ProgressBar>(R.id.music_progressbar).isVisible = false
                    }
                    findViewById<ImageView>(R.id.playPauseButton).setOnClickListener {
                        // Any state other than PLAYING, such as paused, buffering or ended, leads
                        // to play(), and the icon is swapped to match.
                        if (playerTracker.state == PlayerConstants.PlayerState.PLAYING) {
                            youTubePlayer.pause()
                            findViewById<ImageView>(R.id.playPauseButton).setImageResource(R.drawable.play_now)
                        } else {
                            youTubePlayer.play()
                            findViewById<ImageView>(R.id.playPauseButton).setImageResource(R.drawable.play_pause)
                        }
                    }

                    findViewById<AppCompatSeekBar>(R.id.playerSeekBar).setOnSeekBarChangeListener(object :
                        SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                            // Max is the duration in whole seconds and progress is the current
                            // second truncated. For example, a 215.6 s video gives max 215, and
                            // the tick at 215.x sets progress to 215, which triggers the end
                            // handling before the video actually ends.
                            if (seekBar.max == progress) {
                                if (mainViewModel.isRepeatMusic.value == true) {
                                    youTubePlayer.seekTo(0f)
                                } else {
                                    mainViewModel.moveToNextMusic(true)
                                }
                            } else if (fromUser) {
                                // Only user drags short of the end seek; progress set from
                                // onCurrentSecond would otherwise seek back into the player on
                                // every tick, and a drag to the end would undo the seek to 0 or
                                // skip into the next track.
                                youTubePlayer.seekTo(progress.toFloat())
                            }
                        }

                        // Dragging needs no start or stop handling, because seeking happens in
                        // onProgressChanged.
                        override fun onStartTrackingTouch(seekBar: SeekBar) {

                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar) {


                        }

                    })

                    findViewById<ImageView>(R.id.enterExitFullscreenButton).setOnClickListener {
                        doEnterAndExitFullScreen()
                    }

                    findViewById<ImageView>(R.id.enterExitFullscreenButtonInScreen).setOnClickListener {
                        doEnterAndExitFullScreen()
                    }

                }

            }


            // Truncates to whole seconds to match the seek bar's integer scale; the seek bar is
            // null-checked because the layout may lack it.
            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                super.onCurrentSecond(youTubePlayer, second)
                findViewById<AppCompatSeekBar>(R.id.playerSeekBar)?.progress = second.toInt()
            }

            // Sets the seek bar range each time a video reports its duration, so the end check
            // follows the current track.
            override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
                super.onVideoDuration(youTubePlayer, duration)
                findViewById<AppCompatSeekBar>(R.id.playerSeekBar)?.max = duration.toInt()
            }


        })

    }

    /**
     * loadOrCueVideo plays right away when the lifecycle is resumed and otherwise only cues the
     * video; both start at 0 seconds.
     */
    fun playMusic(it: ContentData.Item) {
        youTubePlayer?.let { player ->
            player.loadOrCueVideo(lifecycle, it.videoId, 0f)
        }

        // index stays 0 when no row matches the video id, so the list then scrolls to the top.
        val list = dataSource.toList()
        var index: Int = 0
        list.forEachIndexed { i, item ->
            if (item.videoId == it.videoId) {
                item.isSelected = true
                index = i
            } else {
                item.isSelected = false

            }
        }
        findViewById<RecyclerView>(R.id.music_player_recyclerview).scrollToPosition(index);
        // A full invalidate is needed because both the newly selected row and the previously
        // selected one changed.
        dataSource.invalidateAll()

    }

    /**
     * The flag is flipped only after the view call. The in-screen exit button is then shown only
     * while in fullscreen, so it can bring the player back out.
     */
    fun doEnterAndExitFullScreen() {
        if (fullscreen) {
            findViewById<YouTubePlayerView>(R.id.youtube_player_view).exitFullScreen()
        } else {
            findViewById<YouTubePlayerView>(R.id.youtube_player_view).enterFullScreen()
        }
        fullscreen = !fullscreen
        findViewById<ImageView>(R.id.enterExitFullscreenButtonInScreen).isVisible = fullscreen
    }

    override fun onBackPressed() {
        // In fullscreen, back leaves fullscreen instead of closing the screen.
        if (findViewById<YouTubePlayerView>(R.id.youtube_player_view).isFullScreen()) {
            doEnterAndExitFullScreen()
        } else {
            try {
                // Whether the dialog appears depends on SharedHelper.canShowAd(1); when it returns
                // false, back simply finishes.
                if (SharedHelper.canShowAd(1)) {
                    backSharingDialog?.run {
                        // If the dialog is already added, a second back press finishes rather than
                        // showing it again.
                        if (!this.isAdded) {
                            this.show(this@PlayerActivity.supportFragmentManager, "share_dialog")
                        } else {
                            finish()
                        }

                    }
                } else {
                    finish()
                }
            } catch (e: Exception) {
                Answers.getInstance().logCustom(CustomEvent("share_dialog_crash"))
                finish()
            }
        }
    }


}
