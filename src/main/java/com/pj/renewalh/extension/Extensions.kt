/*
 * Small top-level helpers: Gson parsing of song and meta JSON, random picks and view counts, and
 * HTML text for a TextView.
 */
package com.pj.renewalh.extension

import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.pj.renewalh.data.ContentData
import com.pj.renewalh.data.MetaInfo
import kotlin.random.Random

fun parseSongList(json: String): MutableList<ContentData.Item> =
    Gson().fromJson(json, ContentData::class.java).items

fun ViewModel.parseMetaInfo(json: String): List<MetaInfo.Meta> =
    Gson().fromJson(json, MetaInfo::class.java).metaList

/**
 * Shuffles a copy and takes the first count elements; a count above the size returns every element
 * in random order.
 */
fun <T> randomSubList(list: List<T>, count: Int): List<T> = list.shuffled().take(count)

fun setRandomViews(list: MutableList<ContentData.Item>): MutableList<ContentData.Item> {
    // Each count is drawn from 1,000 to 999,999, because nextInt's upper bound is excluded; the
    // same list is changed in place and returned.
    list.forEach { it.views = Random.nextInt(1_000, 1_000_000) }
    return list
}

fun TextView.html(text: String) {
    this.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
