/*
 * Tests MainViewModel directly, without an activity: video selection, moving through the playing
 * queue, and building the playlist from asset files. Each test gets its own view model from the
 * constructor and feeds it assets read through FileUtils. loadPlayList runs io-scheduled work at
 * once on the calling thread, then drains the main looper, so anything posted there is in place
 * when the asserts run.
 */
package com.pj.renewalh

import android.os.Looper
import com.pj.renewalh.data.ContentData
import com.pj.renewalh.extension.parseSongList
import com.pj.renewalh.main.MainViewModel
import com.pj.renewalh.util.FileUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainViewModelTest : AppTest() {

    private val vm = MainViewModel()
    private fun song(id: String) = ContentData.Item().apply { videoId = id }
    private fun asset(name: String) = FileUtils.getJsonFromAsset(app.assets.open(name))

    @Test
    fun selectionKeepsAnItemOnceAndFindsItByItselfEvenWhenItsFlagsChange() {
        val a = song("a")
        vm.selectVideo(a, true)
        // Selecting the same item twice keeps a single entry.
        vm.selectVideo(a, true)
        assertEquals(listOf(a), vm.videoSelectedList.value)
        // A new Item with the same videoId counts as selected, so the check matches by more than
        // object identity.
        assertTrue(vm.isSelectedVideo(song("a")))

        a.isSelected = true
        a.hasAd = true
        // Changed flags do not stop removal, because Item keeps object equality.
        vm.selectVideo(a, false)
        assertTrue(vm.videoSelectedList.value!!.isEmpty())
        assertFalse(vm.isSelectedVideo(a))
    }

    @Test
    fun movingWrapsAtBothEndsStartsFromTheTopForAnUnknownSongAndSkipsAnEmptyQueue() {
        val queue = listOf(song("a"), song("b"), song("c"))
        // On an empty queue nothing gets cued.
        vm.moveToNextMusic(true)
        assertEquals(null, vm.currentPlayingMusic.value)

        vm.currentPlayingMusicList.addAll(queue)
        // From the last song, next wraps to the first, and previous from the first wraps back to
        // the last.
        vm.cueMusic(queue[2])
        vm.moveToNextMusic(true)
        assertEquals(queue[0], vm.currentPlayingMusic.value)
        vm.moveToNextMusic(false)
        assertEquals(queue[2], vm.currentPlayingMusic.value)

        // A cued song that is not in the queue is treated as position 0, so next lands on
        // queue[1].
        vm.cueMusic(song("not queued"))
        vm.moveToNextMusic(true)
        assertEquals(queue[1], vm.currentPlayingMusic.value)
    }

    /** Runs loadPlayList with its file reads done at once, and the main looper idled. */
    private fun loadPlayList(files: Int) {
        // trampoline runs io work at once on this thread; the reset in finally clears the handler
        // for the tests that follow.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            vm.loadPlayList(asset("meta.json"), app, files)
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun thePlaylistTakesAtMost15SongsAFileAndIsPublishedOnlyOnceTheCountHasLoaded() {
        // With 5 as the file count nothing is published; with 4, below, the list arrives.
        loadPlayList(5)
        assertTrue(vm.playSongList.value!!.isEmpty())

        loadPlayList(4)
        val rock = parseSongList(asset("songs_rock.json")).map { it.videoId }
        val loaded = vm.playSongList.value!!.map { it.videoId }
        assertEquals(24, loaded.size)
        // Exactly 15 come from the 17-song rock file, the cap per file.
        assertEquals(15, loaded.count { it in rock })
        assertEquals(loaded, vm.allSongsData.value!!.map { it.videoId })
    }

    @Test
    fun allSongsModeLoadsEverySongOfTheFileIntoBothLists() {
        vm.loadAllSongs(asset("songs_rock.json"))
        val rock = parseSongList(asset("songs_rock.json")).map { it.videoId }
        assertEquals(rock.toSet(), vm.allSongsData.value!!.map { it.videoId }.toSet())
        // In this mode all 17 rock songs are kept, with no 15-song cap, and both lists hold equal
        // contents.
        assertEquals(17, vm.playSongList.value!!.size)
        assertEquals(vm.allSongsData.value, vm.playSongList.value)
    }
}
