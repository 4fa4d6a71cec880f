/*
 * Checks what SharedHelper stores: the bookmark map keyed by video id and its order, the
 * notification and first-launch flags with their defaults, and the counter that allows an ad on
 * every nth call.
 */
package com.pj.renewalh

import com.pj.renewalh.data.BookmarkDTO
import com.pj.renewalh.data.ContentData
import com.pj.renewalh.util.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SharedHelperTest : AppTest() {

    private fun song(id: String) = ContentData.Item().apply { videoId = id; title = "Song $id" }

    @Test
    fun bookmarksKeepTheOrderAddedAndAreRemovedByVideoId() {
        listOf("c", "a", "b").forEach { SharedHelper.bookmarkSongDTO(song(it)) }
        // Bookmarking "a" again adds no second entry and leaves it in its first position rather
        // than moving it to the end.
        SharedHelper.bookmarkSongDTO(song("a"))
        assertEquals(listOf("c", "a", "b"), SharedHelper.getBookmarkDTO().keys.toList())
        assertEquals("Song b", SharedHelper.getBookmarkDTO()["b"]!!.songvideo.title)

        // Removal goes by the song's video id alone, so the DTO's other argument does not need to
        // match what was stored.
        SharedHelper.removeSongDTO(BookmarkDTO("video", song("a")))
        assertEquals(listOf("c", "b"), SharedHelper.getBookmarkDTO().keys.toList())
    }

    @Test
    fun settingsAndLaunchFlagsHaveTheirDefaultsUntilSet() {
        assertTrue(SharedHelper.getNotificationEnabled())
        assertTrue(SharedHelper.isFirstLaunch())
        SharedHelper.setNotificationEnabled(false)
        SharedHelper.setIsNotFirstLaunch()
        assertFalse(SharedHelper.getNotificationEnabled())
        assertFalse(SharedHelper.isFirstLaunch())
    }

    @Test
    fun canShowAdIsTrueOnEveryNthCall() {
        // With n = 3 the third and sixth calls return true; with n = 1 every call returns true.
        assertEquals(listOf(false, false, true, false, false, true), (1..6).map { SharedHelper.canShowAd(3) })
        assertTrue(SharedHelper.canShowAd(1))
    }
}
