package com.pj.renewalh.data

/**
 * The shape of a song file (and of the other-apps file): its items under "items".
 */
class ContentData(val items: MutableList<Item> = mutableListOf()) {

    /**
     * A plain class, not a data class: an item stays equal to itself when its flags change.
     */
    class Item {
        var videoId: String = ""
        var title: String = ""
        var thumbnails: String = ""
        var fileName: String = ""
        var collectionName: String = ""
        // The store id of an entry in the other-apps file.
        var packageName: String = ""
        var views: Int = 0
        var isBookmarked: Boolean = false
        var isSelected: Boolean = false
        var hasAd: Boolean = false
    }
}
