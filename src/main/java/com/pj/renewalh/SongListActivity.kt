/*
 * Shows a playlist screen whose rows come from the view model's playSongList and which lets the
 * user bookmark, select and play songs. The recycler's dataSource is refilled whenever
 * playSongList changes and again when a native ad arrives. When that ad arrives, loadNativeAds
 * marks the first item with hasAd, and row binding then places the ad in that row. Selection state
 * is kept in the view model, and this screen observes it to show the selected count and the
 * cancel-all button. Pressing back first shows a loaded interstitial ad and finishes only once it
 * is closed.
 */
package com.pj.renewalh

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.pj.renewalh.data.AdKey
import com.pj.renewalh.data.ContentData
import com.pj.renewalh.main.MainViewModel
import com.pj.renewalh.song.YoutubeItemViewHolder
import com.pj.renewalh.util.AdaptiveBannerView
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SongListActivity : AppCompatActivity(){

    internal val viewModel by lazy { getViewModel<MainViewModel>() }
    /**
     * Backing list for the recycler; it is replaced wholesale by playSongList updates and by
     * loadNativeAds.
     */
    val dataSource = dataSourceTypedOf(arrayListOf<ContentData.Item>())
    /**
     * Holds the last loaded native ad; it stays null until the loader callback runs, and onDestroy
     * destroys it.
     */
    private var unifiedNativeAd: UnifiedNativeAd? = null
    private lateinit var adLoader: AdLoader
    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_song_list)
        findViewById<AdaptiveBannerView>(R.id.adView).loadBanner(this)
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.admob_back_front_key)
        mInterstitialAd.loadAd(AdKey.getAdRequest())

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setup {
            withDataSource(dataSource)
            withLayoutManager(LinearLayoutManager(this@SongListActivity))
            withItem<ContentData.Item, YoutubeItemViewHolder>(R.layout.item_song_list) {
                onBind(::YoutubeItemViewHolder) { index, item ->
                    bind(index, item, true)
                    // Toggles the bookmark, refreshes the item's flag, redraws only this row
                    // through invalidateAt, and then reloads the bookmarks.
                    videoBookmarkImageView.setOnClickListener {
                        if (item.isBookmarked) {
                            removeBookmarkVideo(item)
                        } else {
                            bookmarkVideo(item)
                        }
                        checkBookmark(item)
                        dataSource.invalidateAt(index)
                        viewModel.loadBookmark()
                    }
                    checkBox.setOnChangeListener { isCheck ->
                        viewModel.selectVideo(item, isCheck)
                    }
                    // The checked state is read back from the view model, so a recycled holder
                    // cannot keep another row's check mark.
                    checkBox.setChecked(viewModel.isSelectedVideo(item))
                    // Only row 0 hosts the ad slot, and its progress spinner stays visible until
                    // an ad is attached.
                    nativeAd.visibility = if(index == 0) View.VISIBLE else View.GONE
                    progressView.visibility = if(index == 0) View.VISIBLE else View.GONE
                    // Both the flag and the loaded ad are required; binding runs before the ad
                    // arrives, so row 0 shows only the spinner at first.
                    if(item.hasAd == true && unifiedNativeAd != null) {
                        nativeAd.setNativeAd(unifiedNativeAd!!)
                        progressView.visibility = View.GONE
                    }

                    content_layout.setOnClickListener {
                        viewModel.playMusic(item)
                    }
                }
            }
        }

        viewModel.videoSelectedList.observe(this, androidx.lifecycle.Observer {
            (if (it.size > 0) View.VISIBLE else View.GONE).let {
                findViewById<LinearLayout>(R.id.btnCancelAll).visibility = it
            }
            // With 3 selected songs this shows "3" followed by the select_song_count string.
            findViewById<TextView>(R.id.selectedTextView).text = "${it.size}${getString(R.string.select_song_count)}"
        })
        findViewById<ImageView>(R.id.back_view).setOnClickListener {
            onBackPressed()
        }
        findViewById<LinearLayout>(R.id.btnCancelAll).setOnClickListener {
            // Both calls are made so the rows are redrawn through notifyAllEvent and the check
            // boxes are cleared.
            viewModel.cancelAllCheckedMusic()
            viewModel.notifyAllList()
        }
        viewModel.playSongList.observe(this, androidx.lifecycle.Observer<ArrayList<ContentData.Item>> {
            dataSource.clear()
            dataSource.addAll(it)
        })

        findViewById<LinearLayout>(R.id.btnPlay).setOnClickListener {
            viewModel.playSelectedCheckboxMusic()
        }

        loadNativeAds()

        viewModel.notifyAllEvent.observe(this, androidx.lifecycle.Observer {
            dataSource.invalidateAll()
        })
        viewModel.playMusicEvent.observe(this, androidx.lifecycle.Observer {
            PlayerActivity.start(this)
        })

        viewModel.toastEvent.observe(this, androidx.lifecycle.Observer<String> {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        })
    }

    /**
     * Selections are cleared before the screen goes away, and the native ad's resources are
     * released.
     */
    override fun onDestroy() {
        viewModel.cancelAllCheckedMusic()
        viewModel.notifyAllList()
        unifiedNativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * On success the ad is stored, the first item of the current list is flagged, and the data
     * source is rebuilt so row 0 rebinds with the ad. A null list leaves the rows unchanged.
     */
    private fun loadNativeAds() {
        adLoader = AdLoader.Builder(this, getString(R.string.admob_native_key))
            .forUnifiedNativeAd { unifiedNativeAd ->
                this.unifiedNativeAd = unifiedNativeAd
                val list: ArrayList<ContentData.Item>? = viewModel.playSongList.value
                if(list != null) {
                    if(list.isNotEmpty()) {
                        list[0].hasAd = true
                    }
                    dataSource.clear()
                    dataSource.addAll(list)
                }
            }
            .withAdListener(object : AdListener() {
                // Load failures are ignored, so row 0 keeps its spinner.
                override fun onAdFailedToLoad(errorCode: Int) {
                }
            })
            .build()

        adLoader.loadAd(AdKey.getAdRequest())
    }

    override fun onBackPressed() {
        if(mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
            // The listener is set right after show() and before the user can close the ad, so
            // closing it finishes the activity.
            mInterstitialAd.adListener = object : AdListener() {
                override fun onAdClosed() {
                    this@SongListActivity.finish()
                }
            }
        } else {
            this@SongListActivity.finish()
        }
    }
}
