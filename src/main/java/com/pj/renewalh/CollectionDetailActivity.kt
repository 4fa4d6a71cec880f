/*
 * Shows the selected music collection as a list with bookmark toggles, a banner, a native ad in
 * the first row and an interstitial on leaving. The view model's LiveData drives the title and
 * list contents. When the native ad loads, the first collection item is marked hasAd and the data
 * source is refilled, so row 0 rebinds with the ad. Tapping a row hands the item to the view model
 * for playback and opens PlayerActivity. Back shows the interstitial if it is ready, then
 * finishes.
 */
package com.pj.renewalh

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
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
import kotlinx.android.synthetic.main.activity_collection_song_list.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CollectionDetailActivity : AppCompatActivity() {

    private lateinit var adLoader: AdLoader
    var unifiedNativeAd: UnifiedNativeAd? = null

    val mainViewModel: MainViewModel by lazy { getViewModel<MainViewModel>() }

    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_song_list)

        // The toolbar title is the collection name followed by the localized suffix.
        mainViewModel.musicCollectionTitle.observe(this, Observer {
            toolbar_title.text = "$it ${getString(R.string.collection_list_title)}"
        })

        adView2.loadBanner(this)

        mInterstitialAd = InterstitialAd(this).apply {
            adUnitId = getString(R.string.admob_back_front_key)
            loadAd(AdKey.getAdRequest())
        }

        recyclerView.setup {
            withDataSource(dataSource)
            withLayoutManager(LinearLayoutManager(this@CollectionDetailActivity))
            withItem<ContentData.Item, YoutubeItemViewHolder>(R.layout.item_song_list) {
                onBind(::YoutubeItemViewHolder) { index, item ->
                    bind(index, item, false)
                    // Toggles the bookmark, then redraws only this row and reloads the view
                    // model's bookmark data.
                    videoBookmarkImageView.setOnClickListener {
                        if (item.isBookmarked) {
                            removeBookmarkVideo(item)
                        } else {
                            bookmarkVideo(item)
                        }
                        checkBookmark(item)
                        dataSource.invalidateAt(index)
                        mainViewModel.loadBookmark()
                    }

                    // Only the first row hosts the native ad slot
                    nativeAd.visibility = if (index == 0) View.VISIBLE else View.GONE
                    // Row 0 shows a progress view until a loaded native ad is bound there.
                    progressView.visibility = if (index == 0) View.VISIBLE else View.GONE

                    // hasAd is compared with true, so a null value counts as no ad; both the flag
                    // and a loaded ad are needed to hide the progress view.
                    if (item.hasAd == true) {
                        unifiedNativeAd?.let {
                            nativeAd.setNativeAd(it)
                            progressView.visibility = View.GONE
                        }
                    }
                    content_layout.setOnClickListener {
                        mainViewModel.playCollectionMusic(item)
                        PlayerActivity.start(this@CollectionDetailActivity)
                    }
                }
            }
        }

        mainViewModel.notifyAllEvent.observe(this, Observer {
            dataSource.invalidateAll()
        })

        // Each emission replaces the whole list rather than merging into it.
        mainViewModel.selectedMusicCollection.observe(this, Observer {
            dataSource.clear()
            dataSource.addAll(it)
        })

        loadNativeAds()

        backImageView.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Initialized at construction, before onCreate runs, so setup in onCreate already sees this
     * source.
     */
    val dataSource = dataSourceTypedOf<ContentData.Item>()

    override fun onDestroy() {
        // Releases the native ad held for row 0.
        unifiedNativeAd?.destroy()
        super.onDestroy()
    }

    private fun loadNativeAds() {
        adLoader = AdLoader.Builder(this, getString(R.string.admob_native_key))
            .forUnifiedNativeAd {
                unifiedNativeAd = it
                // Mutates the item inside the LiveData list itself, then refills the source. For
                // example, with five items, item 0 gets hasAd = true and all five are re-added.
                // With no list yet, the ad is only stored, and row 0 shows it only if that item is
                // later flagged.
                mainViewModel.selectedMusicCollection.value?.let {
                    if (!it.isEmpty()) {
                        it[0].hasAd = true
                    }
                    dataSource.clear()
                    dataSource.addAll(it)
                }
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                }
            })
            .build()

        adLoader.loadAd(AdKey.getAdRequest())
    }

    override fun onBackPressed() {
        // When no interstitial has loaded, the activity finishes at once.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
            // The listener finishes on onAdOpened, so the activity closes underneath the showing
            // interstitial.
            mInterstitialAd.adListener = object : AdListener() {
                override fun onAdOpened() {
                    finish()
                }
            }
        } else {
            finish()
        }
    }
}
