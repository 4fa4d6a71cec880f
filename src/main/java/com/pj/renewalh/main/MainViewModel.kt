/*
 * Holds the shared state for a music player screen: song lists parsed from JSON, the track now
 * playing, the queue it plays from, bookmarks, checkbox selections and one-shot UI events. Loading
 * methods fill allSongsData and playSongList, or otherAppsList or selectedMusicCollection. Each
 * play method sets currentPlayingMusic, copies one source list into currentPlayingMusicList and
 * posts playMusicEvent with a FROM value naming that source. moveToNextMusic then steps through
 * that queue, so a play method must fill it first or stepping does nothing. loadPlayList reads
 * asset files on an IO thread and publishes the result on the main thread.
 */
package com.pj.renewalh.main

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pj.renewalh.PlayerActivity.Companion.FROM
import com.pj.renewalh.data.BookmarkDTO
import com.pj.renewalh.data.ContentData
import com.pj.renewalh.extension.parseMetaInfo
import com.pj.renewalh.extension.parseSongList
import com.pj.renewalh.extension.randomSubList
import com.pj.renewalh.extension.setRandomViews
import com.pj.renewalh.livedata.ListLiveData
import com.pj.renewalh.livedata.SingleLiveEvent
import com.pj.renewalh.util.FileUtils
import com.pj.renewalh.util.SharedHelper

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainViewModel : ViewModel() {
    /**
     * Both loadAllSongs and loadPlayList fill this with the same shuffled items as playSongList,
     * and playMusic copies it into the queue.
     */
    var allSongsData = ListLiveData<ContentData.Item>()
    var playSongList = ListLiveData<ContentData.Item>()
    var otherAppsList = ListLiveData<ContentData.Item>()

    var playMusicEvent = SingleLiveEvent<FROM>()
    var songList = SingleLiveEvent<FROM>()

    var currentPlayingMusic = SingleLiveEvent<ContentData.Item>()
    /**
     * The queue that moveToNextMusic walks; each play method replaces its whole contents with a
     * snapshot of one source list.
     */
    var currentPlayingMusicList = ListLiveData<ContentData.Item>()
    var visibilityForMainActivityFabAndPlayerlayout = MutableLiveData<Boolean>()
    var videoSelectedList = ListLiveData<ContentData.Item>()
    var bookmarkData = ListLiveData<BookmarkDTO>()
    var isRepeatMusic = MutableLiveData<Boolean>(false)
    var selectedMusicCollection = ListLiveData<ContentData.Item>()
    var showMusicCollectionList = SingleLiveEvent<ContentData.Item>()
    var musicCollectionTitle = MutableLiveData<String>()

    var notifyAllEvent = MutableLiveData<Boolean>()
    var toastEvent = SingleLiveEvent<String>()

    var isFromDeeplink = MutableLiveData<Boolean>()

    fun cueMusic(item: ContentData.Item) {
        currentPlayingMusic.value = item
    }

    fun playMusic(item: ContentData.Item) {
        currentPlayingMusic.value = item
        playMusicEvent.value = FROM.SELECTED_SONG
        currentPlayingMusicList.clear(false)
        // The queue is a toList copy of allSongsData, so later changes to allSongsData leave it
        // untouched; a null value gives an empty queue.
        currentPlayingMusicList.addAll(allSongsData.value?.toList() ?: mutableListOf())
    }

    fun loadAllSongs(jsonData: String) {
        allSongsData.clear(true)
        playSongList.clear(true)
        val results = parseSongList(jsonData)
        // Shuffling once before both addAll calls gives allSongsData and playSongList the same
        // random order.
        results.shuffle()
        allSongsData.addAll(results)
        playSongList.addAll(results)
    }

    fun loadOtherApps(jsonData: String) {
        otherAppsList.clear(true)
        val results = parseSongList(jsonData)
        results.shuffle()
        otherAppsList.addAll(results)
    }

    fun playBookmarkMusic(item: ContentData.Item) {
        currentPlayingMusic.value = item
        playMusicEvent.value = FROM.BOOKMARK
        // The queue holds the songvideo of each bookmark in bookmarkData's current order, and is
        // empty if loadBookmark has not filled it.
        val list = mutableListOf<ContentData.Item>().apply {
            bookmarkData.value?.forEach {
                add(it.songvideo)
            }
        }
        currentPlayingMusicList.clear(false)
        currentPlayingMusicList.addAll(list)
    }

    fun playCollectionMusic(item: ContentData.Item) {
        currentPlayingMusic.value = item
        playMusicEvent.value = FROM.SELECTED_SONG
        currentPlayingMusicList.clear(false)
        currentPlayingMusicList.addAll(selectedMusicCollection.value?.toList() ?: mutableListOf())
    }

    fun showMusicCollectionDetail(title: String, jsonData: String) {
        selectedMusicCollection.clear(true)
        val results = setRandomViews(parseSongList(jsonData))
        results.shuffle()
        selectedMusicCollection.addAll(results)
        showMusicCollectionList.call()
        musicCollectionTitle.value = title
    }

    fun playSelectedCheckboxMusic() {
        // Only a non-null empty list stops here; with a null value the check passes and the safe
        // call below sets currentPlayingMusic to null.
        if (videoSelectedList.value?.isEmpty() == true) {
            toastEvent.value = "聴きたい曲の左側にある丸をクリックします。"
            return
        }

        currentPlayingMusicList.clear(false)
        currentPlayingMusicList.addAll(videoSelectedList.value?.toList() ?: mutableListOf())
        // The first selected item starts playback, and the whole selection, in the order it was
        // added, becomes the queue.
        currentPlayingMusic.value = videoSelectedList.value?.get(0)
        playMusicEvent.value = FROM.SELECTED_CHECKBOX
    }

    fun cancelAllCheckedMusic() {
        if (videoSelectedList.value?.isEmpty() == true) {
            return
        }

        videoSelectedList.clear(true)
    }

    fun selectVideo(item: ContentData.Item, isSelected: Boolean) {
        when (isSelected) {
            true -> {
                // The contains checks keep each item in the selection at most once;
                // isSelectedVideo matches by videoId instead.
                if (!videoSelectedList.contains(item))
                    videoSelectedList.add(item)
            }
            false -> {
                if (videoSelectedList.contains(item))
                    videoSelectedList.remove(item)
            }
        }

    }

    fun isSelectedVideo(item: ContentData.Item): Boolean {
        var result = false
        videoSelectedList.value?.forEach {
            if (it.videoId == item.videoId) {
                result = true
            }
        }
        return result
    }

    fun showSelectedPlayerLayout(isShow: Boolean) {
        visibilityForMainActivityFabAndPlayerlayout.value = isShow
    }

    fun loadBookmark() {
        bookmarkData.clear(false)
        // Bookmarks are the values of the map from SharedHelper, so their order follows that map.
        val bookmarkDTOs = SharedHelper.getBookmarkDTO().values.toMutableList()
        bookmarkData.addAll(bookmarkDTOs)
    }

    fun moveToNextMusic(toFoward: Boolean) {
        val playingList = currentPlayingMusicList.value ?: mutableListOf()
        val currentPlaying = currentPlayingMusic.value
        // If the current track is not in the queue, index stays 0: with 3 items, forward gives
        // index 1 and backward gives -1, wrapped to 2. If several items share the videoId, the
        // last match wins.
        var index = 0
        playingList.forEachIndexed { i, item ->
            if (currentPlaying != null && currentPlaying.videoId == item.videoId)
                index = i
        }

        // Step through the list, wrapping around at both ends
        if (toFoward) {
            index += 1
            if (index >= playingList.size)
                index = 0
        } else {
            index -= 1
            if (index < 0)
                index = playingList.size - 1
        }

        // With an empty queue, currentPlayingMusic is left unchanged.
        if (playingList.size > 0)
            currentPlayingMusic.value = playingList[index]
    }

    fun notifyAllList() {
        notifyAllEvent.value = true
    }

    /**
     * Each emission is one asset file's JSON, and the combined list is published only once
     * metaCount files have arrived. With metaCount = 3 that gives up to 45 songs, 15 from each
     * file. If any file fails, the error is only logged, so the lists may stay empty.
     */
    fun loadPlayList(metaData: String, context: Context, metaCount: Int) {
        // Only the subscriber updates loadIndex and limitSongLists, and observeOn runs it on the
        // main thread, so both are touched from one thread.
        var loadIndex = 0
        val limitSongLists = mutableListOf<ContentData.Item>()

        // Both lists are cleared at once and stay empty until metaCount files have arrived.
        playSongList.clear(false)
        allSongsData.clear(false)

        // Takes 15 random songs from each asset file and publishes them once metaCount files have loaded
        Flowable.just(metaData)
            .map { parseMetaInfo(metaData) }
            .flatMap { Flowable.fromIterable(it) }
            .map { FileUtils.getJsonFromAsset(context.assets.open(it.filename)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadIndex++
                val result = parseSongList(it)
                val limitList = randomSubList(result, 15)
                limitSongLists.addAll(limitList)

                // If fewer than metaCount files emit, for example after an error, nothing is
                // published.
                if (loadIndex >= metaCount) {
                    limitSongLists.shuffle()
                    playSongList.addAll(limitSongLists)
                    allSongsData.addAll(limitSongLists)
                }

            }, {
                Log.e("log", it.localizedMessage)
            })

    }

}
