/*
 * Holds a list of metadata entries, each with a filename, id, name, thumbnail and title. Both
 * classes implement Serializable, so the whole list can go through Java serialization.
 */
package com.pj.renewalh.data

import java.io.Serializable

class MetaInfo(val metaList: List<Meta>) : Serializable {
	data class Meta(val filename: String,
		val id: Int,
		val name: String,
		val thumbnail: String,
		val title: String): Serializable
}
