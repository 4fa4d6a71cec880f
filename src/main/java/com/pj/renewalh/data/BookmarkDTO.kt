/*
 * A stored bookmark: a type label plus its video item. Every field has a default, so it can be
 * built with no arguments.
 */
package com.pj.renewalh.data

data class BookmarkDTO(
    var type: String = "",
    var songvideo: ContentData.Item = ContentData.Item()
)
