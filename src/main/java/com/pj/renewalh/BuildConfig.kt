package com.pj.renewalh

object BuildConfig {
    /**
     * The meta names shown as collections, in this order.
     */
    @JvmField
    val COLLECTION_ARRAY = arrayOf("ballad", "dance", "rock")
}
