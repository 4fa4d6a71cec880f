// Stand-in for com.afollestad:recyclical's data source, which no reachable registry serves: the
// list behind a RecyclerView set up with the DSL, telling its adapter of each change.
package com.afollestad.recyclical.datasource

import androidx.recyclerview.widget.RecyclerView

class DataSource<T>(initialItems: List<T>) {
    private val items = ArrayList(initialItems)
    private var adapter: RecyclerView.Adapter<*>? = null

    fun attach(adapter: RecyclerView.Adapter<*>) {
        this.adapter = adapter
    }

    operator fun get(index: Int): T = items[index]

    fun size() = items.size

    fun toList(): List<T> = items.toList()

    fun clear() {
        items.clear()
        adapter?.notifyDataSetChanged()
    }

    fun addAll(newItems: List<T>) {
        val start = items.size
        items.addAll(newItems)
        adapter?.notifyItemRangeInserted(start, newItems.size)
    }

    fun invalidateAt(index: Int) {
        adapter?.notifyItemChanged(index)
    }

    fun invalidateAll() {
        adapter?.notifyDataSetChanged()
    }
}

fun <T> dataSourceTypedOf(items: List<T> = emptyList()): DataSource<T> = DataSource(items)
