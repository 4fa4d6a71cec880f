// Stand-in for com.afollestad:recyclical, which no reachable registry serves: the setup DSL the
// app calls (setup, withDataSource, withLayoutManager, withItem, onBind), driving a real
// RecyclerView adapter. Written from the app's calls.
package com.afollestad.recyclical

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.datasource.DataSource

/**
 * Only onBind is offered here, whereas recyclical's item definition also takes onClick and
 * onLongClick handlers.
 */
class ItemDefinition<T, VH : RecyclerView.ViewHolder>(val itemClass: Class<*>, val layoutRes: Int) {
    private var creator: ((View) -> VH)? = null
    private var binder: (VH.(index: Int, item: T) -> Unit)? = null

    fun onBind(creator: (View) -> VH, block: VH.(index: Int, item: T) -> Unit) {
        this.creator = creator
        binder = block
    }

    fun create(view: View): VH = creator!!(view)

    @Suppress("UNCHECKED_CAST")
    fun bind(holder: RecyclerView.ViewHolder, index: Int, item: Any) {
        binder?.invoke(holder as VH, index, item as T)
    }
}

// Its own members have names that no caller's block uses, so they never shadow the caller's.
class RecyclicalSetup(private val recyclerView: RecyclerView) {
    var boundDataSource: DataSource<*>? = null
    val itemDefinitions = mutableListOf<ItemDefinition<*, *>>()

    fun withDataSource(dataSource: DataSource<*>) {
        boundDataSource = dataSource
    }

    fun withLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }
}

inline fun <reified T : Any, VH : RecyclerView.ViewHolder> RecyclicalSetup.withItem(
    layoutRes: Int,
    block: ItemDefinition<T, VH>.() -> Unit
) {
    itemDefinitions.add(ItemDefinition<T, VH>(T::class.java, layoutRes).apply(block))
}

fun RecyclerView.setup(block: RecyclicalSetup.() -> Unit) {
    val setup = RecyclicalSetup(this).apply(block)
    val dataSource = setup.boundDataSource!!
    val adapter = RecyclicalAdapter(dataSource, setup.itemDefinitions)
    dataSource.attach(adapter)
    this.adapter = adapter
}

class RecyclicalAdapter(
    private val dataSource: DataSource<*>,
    private val definitions: List<ItemDefinition<*, *>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = dataSource.size()

    override fun getItemViewType(position: Int) =
        definitions.indexOfFirst { it.itemClass.isInstance(dataSource[position]) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val definition = definitions[viewType]
        return definition.create(LayoutInflater.from(parent.context).inflate(definition.layoutRes, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        definitions[holder.itemViewType].bind(holder, position, dataSource[position]!!)
    }
}
