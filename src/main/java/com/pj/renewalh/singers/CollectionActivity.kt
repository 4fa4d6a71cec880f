/*
 * Shows a two-column grid of music collections read from a bundled metadata JSON asset and
 * filtered by the build's collection list. At startup the metadata is parsed off the main thread,
 * turned into grid items and loaded into the shared data source. Tapping a grid item parses that
 * item's own JSON asset and hands the result to the view model. The detail screen opens whenever
 * the view model's showMusicCollectionList emits, so the view model connects the tap to the
 * navigation.
 */
package com.pj.renewalh.singers

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pj.renewalh.BuildConfig
import com.pj.renewalh.CollectionDetailActivity
import com.pj.renewalh.R
import com.pj.renewalh.bookmark.CollectionViewHolder
import com.pj.renewalh.data.ContentData
import com.pj.renewalh.extension.html
import com.pj.renewalh.extension.parseMetaInfo
import com.pj.renewalh.main.MainViewModel
import com.pj.renewalh.util.AdaptiveBannerView
import com.pj.renewalh.util.FileUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.viewModel

class CollectionActivity : AppCompatActivity() {

    private val mainViewModel : MainViewModel by viewModel()

    /**
     * Starts empty and is filled once the metadata load below finishes; the grid adapter reads
     * from it.
     */
    val dataSource: DataSource<ContentData.Item> = dataSourceTypedOf<ContentData.Item>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_singer_collection)

        findViewById<AdaptiveBannerView>(R.id.adView3).loadBanner(this)

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            setup {
                withDataSource(dataSource)
                withLayoutManager(GridLayoutManager(this@CollectionActivity, 2))
                withItem<ContentData.Item, CollectionViewHolder>(R.layout.item_music_collection_list){
                    // Titles are rendered as HTML, and thumbnails are center-cropped with 10px
                    // rounded corners, falling back to the error drawable if loading fails.
                    onBind(::CollectionViewHolder) { index, item ->
                        titleTextView.html(item.title)
                        val options = RequestOptions()
                            .transforms(CenterCrop(), RoundedCorners(10))
                            .error(R.drawable.error)

                        Glide.with(itemView.context)
                            .load(item.thumbnails)
                            .apply(options)
                            .into(thumbnails)

                        // The tapped item's fileName is an asset path; its parsed JSON is passed
                        // to the view model together with the item's title, and a parse failure
                        // shows a toast.
                        itemView.setOnClickListener { view ->
                            val input = assets.open(item.fileName)
                            FileUtils.getJsonFlowable(input)
                                .subscribe({
                                    mainViewModel.showMusicCollectionDetail(item.title, it)
                                }, {
                                    Toast.makeText(view.context, "Try again", Toast.LENGTH_SHORT).show()
                                })
                        }
                    }
                }
            }
        }

        val input = assets.open(getString(R.string.meta_file))
        FileUtils.getJsonFlowable(input)
            .map { mainViewModel.parseMetaInfo(it) }
            // Keep only the metas named in the collection array, in the array's order
            .map {
                val items = mutableListOf<ContentData.Item>()
                // The outer loop runs over the array, so items follow the array's order. For
                // example, an array ["a","b"] with metas named b, a, a gives items a, a, b: each
                // matching meta is added, and names not in the array are dropped.
                BuildConfig.COLLECTION_ARRAY.forEach { arr -> it.forEach { meta -> if(arr == meta.name){
                    val item = ContentData.Item()
                    item.title = meta.title
                    item.fileName = meta.filename
                    // collectionName reuses the meta title; there is no separate field for it.
                    item.collectionName = meta.title
                    item.thumbnails = meta.thumbnail
                    items.add(item)
                } } }
                items
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Clearing first makes each emission replace the grid contents instead of
                // appending to them.
                dataSource.clear()
                dataSource.addAll(it)
            }, {
                Toast.makeText(this@CollectionActivity, "Try again", Toast.LENGTH_SHORT).show()
            })

        findViewById<ImageView>(R.id.backView)
            .setOnClickListener {
                onBackPressed()
            }

        // The observer is bound to this activity's lifecycle, so emissions only start the detail
        // screen while this activity is active.
        mainViewModel.showMusicCollectionList.observe(this) {
            startActivity(Intent(this, CollectionDetailActivity::class.java))
        }
    }

}
