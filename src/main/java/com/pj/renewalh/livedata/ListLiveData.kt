package com.pj.renewalh.livedata

import androidx.lifecycle.MutableLiveData

/**
 * A list that notifies its observers when it changes; it holds an empty list from the start.
 */
class ListLiveData<T> : MutableLiveData<ArrayList<T>>(ArrayList()) {

    fun add(item: T) {
        value?.add(item)
        value = value
    }

    fun remove(item: T) {
        value?.remove(item)
        value = value
    }

    fun addAll(items: List<T>) {
        value?.addAll(items)
        value = value
    }

    fun contains(item: T): Boolean = value?.contains(item) == true

    fun clear(notify: Boolean) {
        value?.clear()
        if (notify) value = value
    }

    /**
     * Replaces the contents with a copy of items; safe from any thread.
     */
    fun postClearAndAddAll(items: List<T>) {
        postValue(ArrayList(items))
    }
}
