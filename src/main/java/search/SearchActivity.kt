/*
 * Drives a search screen in which each edit of the search field sends the trimmed text to
 * SearchViewModel. The LiveData results then refill the shared recyclical data source and switch
 * between the list and the empty view. Only the first row is flagged to host a native ad. Because
 * the ad loads asynchronously, its callback stores the ad and re-adds the current results so that
 * row zero rebinds with it. Bookmark taps and MainViewModel's notifyAllEvent redraw rows, and
 * tapping a row plays it through MainViewModel and opens PlayerActivity.
 */
package search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.pj.renewalh.BaseActivity
import com.pj.renewalh.PlayerActivity
import com.pj.renewalh.R
import com.pj.renewalh.data.AdKey
import com.pj.renewalh.data.ContentData
import com.pj.renewalh.main.MainViewModel
import com.pj.renewalh.song.YoutubeItemViewHolder
import kotlinx.android.synthetic.main.activity_search.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchActivity : BaseActivity() {
    private val searchViewModel: SearchViewModel by viewModel()
    internal val mainViewModel: MainViewModel by viewModel()
    /**
     * Shared by the results observer, the ad callback and row click handlers, so each of them
     * refills or redraws the same list.
     */
    val dataSource: DataSource<ContentData.Item> = dataSourceTypedOf(arrayListOf())
    private lateinit var adLoader: AdLoader
    /**
     * Stays null until the ad callback fires, so rows bound earlier keep their progress view
     * showing.
     */
    internal var unifiedNativeAd: UnifiedNativeAd?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
       loadNativeAds()
        searchRecyclerView.setup {
            withDataSource(dataSource)
            withLayoutManager(LinearLayoutManager(this@SearchActivity))
            withItem<ContentData.Item, YoutubeItemViewHolder>(R.layout.item_song_list) {
                onBind(::YoutubeItemViewHolder) { index, item ->
                    bind(index, item, false)

                    videoBookmarkImageView.setOnClickListener {

                        // Toggles the bookmark, re-reads its state, then rebinds just this row and
                        // reloads MainViewModel's bookmarks.
                        if (item.isBookmarked) removeBookmarkVideo(item)
                        else bookmarkVideo(item)
                        checkBookmark(item)
                        dataSource.invalidateAt(index)
                        mainViewModel.loadBookmark()
                    }
                    // Row zero shows the ad container and spinner. For example, before the ad
                    // arrives row 0 shows the spinner, and once the callback re-adds the list it
                    // binds the ad and hides the spinner.
                    nativeAd.visibility = if (index == 0) View.VISIBLE else View.GONE
                    progressView.visibility = if (index == 0) View.VISIBLE else View.GONE
                    if (item.hasAd == true) {
                        unifiedNativeAd?.let { unifiedAd ->
                            nativeAd.setNativeAd(unifiedAd)
                            progressView.visibility = View.GONE
                        }

                    }
                    content_layout.setOnClickListener {
                        mainViewModel.playMusic(item)
                        PlayerActivity.start(this@SearchActivity)
                    }
                }
            }
        }

        adView.loadBanner(this)

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every keystroke, including when the trimmed text is empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s.toString().trim()
                searchViewModel.search(text)
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        searchViewModel.searchedSongsData.observe(this, Observer { searchResultList ->
            dataSource.clear()
            val hasResult = searchResultList.isNotEmpty()

            searchRecyclerView.isVisible = hasResult
            emptyResultView.isVisible = !hasResult

            // Returning here keeps the index-zero access below from running on an empty list.
            if (!hasResult) return@Observer


            // Only the first result carries the native ad slot
            searchResultList.filter { it.hasAd }.forEach { it.hasAd = false }
            searchResultList[0].hasAd = true
            dataSource.addAll(searchResultList)
        })

        mainViewModel.notifyAllEvent.observe(this, Observer {
            // Rebinds every row whenever MainViewModel signals, so changes made elsewhere show up
            // here.
            dataSource.invalidateAll()
        })

        etSearch.addTextChangedListener(textWatcher)
        btnBack.setOnClickListener { onBackPressed() }
        searchViewModel.initSearch()
    }

    override fun onDestroy() {
        unifiedNativeAd?.destroy()
        super.onDestroy()
    }

    private fun loadNativeAds(){
        adLoader = AdLoader.Builder(this, getString(R.string.admob_native_key))
                .forUnifiedNativeAd { ad: UnifiedNativeAd ->
                    unifiedNativeAd = ad
                    // Results that arrived before the ad are re-flagged and re-added. firstOrNull
                    // covers an empty list.
                    searchViewModel.searchedSongsData.value?.let { searchResultList ->
                        searchResultList.filter { item ->
                            item.hasAd
                        }.forEach { item -> item.hasAd = false }
                        searchResultList.firstOrNull()?.hasAd = true
                        dataSource.clear()
                        dataSource.addAll(searchResultList)
                    }
                }
                .withAdListener(object : AdListener() {
                    // A failure changes nothing, so unifiedNativeAd stays null and no row calls
                    // setNativeAd.
                    override fun onAdFailedToLoad(errorCode: Int) {
                    }
                })
                .build()

        adLoader.loadAd(AdKey.getAdRequest())
    }
}
