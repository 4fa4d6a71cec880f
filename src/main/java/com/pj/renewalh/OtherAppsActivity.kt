/*
 * Shows the other-apps asset's entries as a list and opens the store page of a tapped row.
 * onCreate first wires the RecyclerView to dataSource. It then observes viewModel.otherAppsList,
 * so each new list replaces the rows. Only after that does it read the asset through
 * FileUtils.getJsonFlowable and hand the result to viewModel.loadOtherApps. Rows therefore reach
 * the screen by way of the view model, not straight from the read, and any error from the read
 * shows a short toast instead. A tap goes through openStorePage, which tries the store app before
 * the web page.
 */
package com.pj.renewalh

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.pj.renewalh.data.ContentData
import com.pj.renewalh.main.MainViewModel
import com.pj.renewalh.song.OtherAppsItemViewHolder
import com.pj.renewalh.util.FileUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The maker's other apps, read from the other-apps asset; a row opens that app's store page.
 */
class OtherAppsActivity : AppCompatActivity() {

    private val viewModel by lazy { getViewModel<MainViewModel>() }
    /**
     * Backs the RecyclerView; it is only ever emptied and refilled from the view model's list,
     * never edited row by row.
     */
    val dataSource = dataSourceTypedOf<ContentData.Item>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_apps)

        findViewById<RecyclerView>(R.id.recyclerView).setup {
            withDataSource(dataSource)
            withLayoutManager(LinearLayoutManager(this@OtherAppsActivity))
            withItem<ContentData.Item, OtherAppsItemViewHolder>(R.layout.item_other_apps) {
                // Each row is bound with false as its third argument, and a tap anywhere on the
                // row opens that item's packageName in the store.
                onBind(::OtherAppsItemViewHolder) { index, item ->
                    bind(index, item, false)
                    itemView.setOnClickListener { openStorePage(item.packageName) }
                }
            }
        }
        viewModel.otherAppsList.observe(this, Observer {
            // Clearing before addAll makes a repeated emission replace the rows rather than append
            // a second copy of them.
            dataSource.clear()
            dataSource.addAll(it)
        })
        FileUtils.getJsonFlowable(assets.open("other_apps.json"))
            .subscribe({
                viewModel.loadOtherApps(it)
            }, {
                Toast.makeText(this, "Try again", Toast.LENGTH_SHORT).show()
            })

        findViewById<ImageView>(R.id.back_view).setOnClickListener { onBackPressed() }
    }

    private fun openStorePage(appPackage: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackage")))
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackage"))
            )
        }
    }
}
