/*
 * Shows the user's bookmarked songs in a list, with a native ad in the first row and a banner
 * below. The list is rebuilt from the view model's bookmarkData each time it emits. Bookmark
 * toggles and loadBookmark both feed back into that observer. When the native ad arrives, the
 * first bookmark is flagged with hasAd and the list is re-added so that row binds the ad. A row
 * tap starts playback through the view model and opens PlayerActivity.
 */
package com.pj.renewalh.bookmark

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.pj.renewalh.PlayerActivity
import com.pj.renewalh.R
import com.pj.renewalh.data.AdKey
import com.pj.renewalh.data.BookmarkDTO
import com.pj.renewalh.main.MainViewModel
import com.pj.renewalh.util.AdaptiveBannerView
import com.pj.renewalh.util.SharedHelper
import org.koin.androidx.viewmodel.ext.android.viewModel

class BookmarkActivity : AppCompatActivity() {
    private var unifiedNativeAd: UnifiedNativeAd? = null
    private val mainViewModel by viewModel<MainViewModel>()
    /**
     * Only the bookmarkData observer and the ad callback fill this list, and each replaces its
     * whole contents.
     */
    val dataSource: DataSource<BookmarkDTO> = dataSourceTypedOf(arrayListOf<BookmarkDTO>())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmark)
        findViewById<RecyclerView>(R.id.myBookmarkRecyclerView).setup {
            withDataSource(dataSource)
            withLayoutManager(LinearLayoutManager(this@BookmarkActivity))
            withItem<BookmarkDTO, BookmarkViewHolder>(R.layout.item_song_list) {
                onBind(::BookmarkViewHolder) { index, item ->
                    val songvideo = item.songvideo
                    bind(index, item, false)
                    videoBookmarkImageView.setOnClickListener {
                        // A video with a null id makes the bookmark icon do nothing.
                        songvideo.videoId?.let {
                            // Already bookmarked videos are removed as a "video" BookmarkDTO
                            // wrapping the same song; others are added.
                            if (songvideo.isBookmarked) {
                                SharedHelper.removeSongDTO(
                                    BookmarkDTO(
                                        "video",
                                        songvideo
                                    )
                                )
                            } else {
                                SharedHelper.bookmarkSongDTO(songvideo)
                            }
                            // Reloading makes the observer rebuild the rows, so each icon rebinds
                            // with its new bookmark state.
                            mainViewModel.loadBookmark()
                        }
                    }

                    // Only row 0 has room for the ad. Its progress view shows until
                    // unifiedNativeAd is set, and rows 1 and up hide both views.
                    nativeAd.isGone = (index != 0)
                    progressView.isGone = index != 0 || unifiedNativeAd != null
                    if (item.songvideo.hasAd==true) {
                        unifiedNativeAd?.let {
                            nativeAd.setNativeAd(it)
                            progressView.isGone = true
                        }

                    }

                    itemView.setOnClickListener {
                        mainViewModel.playBookmarkMusic(songvideo)
                        PlayerActivity.start(this@BookmarkActivity)
                    }
                }
            }
        }


        loadNativeAds()
        findViewById<AdaptiveBannerView>(R.id.adView).loadBanner(this)
        findViewById<ImageView>(R.id.back_view).setOnClickListener {
           onBackPressed()
        }
        // A null list keeps the current rows. The empty layout is visible only for an empty list.
        mainViewModel.bookmarkData.observe(this, Observer {
            if (it != null) {
                dataSource.clear()
               findViewById<LinearLayout>(R.id.bookmarkEmptyLayout).apply {
                   isGone = !it.isEmpty()
               }
                dataSource.addAll(it)
            }
        })
        // This runs after the observer is registered, so the first load is shown.
        mainViewModel.loadBookmark()
    }


    override fun onDestroy() {
        // The native ad is released here, before the activity is torn down.
        unifiedNativeAd?.destroy()
        super.onDestroy()
    }

    private lateinit var adLoader: AdLoader
    private fun loadNativeAds() {

        adLoader = AdLoader.Builder(this, getString(R.string.admob_native_key))
            .forUnifiedNativeAd {
                unifiedNativeAd = it
                // If no list has loaded yet, the ad is only stored and no row is flagged here.
                val currentList = mainViewModel.bookmarkData.value
                if (currentList != null) {
                    if (currentList.size <= 0) {
                        findViewById<LinearLayout>(R.id.bookmarkEmptyLayout).apply {
                            isVisible = true
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.bookmarkEmptyLayout).apply {
                            isGone = true
                        }
                        // The first row hosts the native ad
                        currentList[0].songvideo.apply {
                            hasAd = true
                        }
                        dataSource.clear()
                        dataSource.addAll(currentList)
                    }
                }
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                }
            })
            .build()

        adLoader.loadAd(AdKey.getAdRequest())

    }

}
