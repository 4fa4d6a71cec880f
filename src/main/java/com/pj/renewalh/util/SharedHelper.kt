/*
 * Keeps settings, counters and bookmarks in one private SharedPreferences file named renewal. init
 * must set prefs before any other call, since prefs is lateinit. Bookmarks are stored as one JSON
 * string of a LinkedHashMap keyed by videoId, so every change reads the whole map, edits it and
 * writes it back. Writes use apply, which returns before the change reaches disk.
 */
package com.pj.renewalh.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pj.renewalh.data.BookmarkDTO
import com.pj.renewalh.data.ContentData

/**
 * The app's stored settings and bookmarks. init must run before any other call.
 */
object SharedHelper {
    private const val BOOKMARKS = "bookmarks"
    private const val NOTIFICATION_ENABLED = "notification_enabled"
    private const val NOTIFICATION_COUNT = "notification_count"
    private const val FIRST_LAUNCH = "first_launch"
    private const val BACK_COUNT = "back_count"

    private lateinit var prefs: SharedPreferences
    private val gson = Gson()

    fun init(context: Context) {
        prefs = context.getSharedPreferences("renewal", Context.MODE_PRIVATE)
    }

    /**
     * The bookmarks by videoId, in the order they were added.
     */
    fun getBookmarkDTO(): LinkedHashMap<String, BookmarkDTO> {
        // With nothing stored yet, an empty map is returned, so the first bookmark starts from
        // nothing.
        val json = prefs.getString(BOOKMARKS, null) ?: return LinkedHashMap()
        return gson.fromJson(json, object : TypeToken<LinkedHashMap<String, BookmarkDTO>>() {}.type)
    }

    fun bookmarkSongDTO(item: ContentData.Item) {
        // put on a videoId that is already stored replaces its value but keeps the key's place in
        // the LinkedHashMap, so bookmarking a song again does not move it to the end.
        saveBookmarks(getBookmarkDTO().apply { put(item.videoId, BookmarkDTO("video", item)) })
    }

    fun removeSongDTO(dto: BookmarkDTO) {
        // Removal goes by the stored item's videoId; an id that is not in the map leaves the map
        // as it was, and it is still written back.
        saveBookmarks(getBookmarkDTO().apply { remove(dto.songvideo.videoId) })
    }

    private fun saveBookmarks(bookmarks: LinkedHashMap<String, BookmarkDTO>) {
        prefs.edit().putString(BOOKMARKS, gson.toJson(bookmarks)).apply()
    }

    /**
     * Notifications count as on until they are set otherwise.
     */
    fun getNotificationEnabled(): Boolean = prefs.getBoolean(NOTIFICATION_ENABLED, true)

    fun setNotificationEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(NOTIFICATION_ENABLED, enabled).apply()
    }

    fun clearNotificationCount() {
        prefs.edit().putInt(NOTIFICATION_COUNT, 0).apply()
    }

    fun isFirstLaunch(): Boolean = prefs.getBoolean(FIRST_LAUNCH, true)

    fun setIsNotFirstLaunch() {
        prefs.edit().putBoolean(FIRST_LAUNCH, false).apply()
    }

    /**
     * Counts each call; true on every interval-th one (with 1, every time).
     */
    fun canShowAd(interval: Int): Boolean {
        // The count is only ever incremented. For example, with interval 3 the calls store 1, 2
        // and 3, and only the third returns true; the sixth call is the next to return true.
        val count = prefs.getInt(BACK_COUNT, 0) + 1
        prefs.edit().putInt(BACK_COUNT, count).apply()
        return count % interval == 0
    }
}
