/*
 * Shows a fixed list of ExampleItem rows. onCreateViewHolder builds each row from
 * home_options_item_view, and onBindViewHolder hands the item at that position to the holder's
 * bind. bind fills the title and subtitle from string resources and wires the tap.
 */
package com.prinonex.drmusic4.v2

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prinonex.drmusic4.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.home_options_item_view.view.*

/**
 * The history options, one row each; a tap hands the row's item to onClick.
 */
class HomeOptionsAdapter(val onClick: (ExampleItem) -> Unit) : RecyclerView.Adapter<HomeOptionsAdapter.HomeOptionsViewHolder>() {

    // Holds a single entry, so getItemCount returns 1 and only position 0 is ever bound.
    val examples = listOf(ExampleItem(R.string.example_5_title, R.string.example_5_subtitle))

    override fun getItemCount(): Int = examples.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeOptionsViewHolder {
        return HomeOptionsViewHolder(parent.inflate(R.layout.home_options_item_view))
    }

    override fun onBindViewHolder(viewHolder: HomeOptionsViewHolder, position: Int) {
        viewHolder.bind(examples[position])
    }

    inner class HomeOptionsViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bind(item: ExampleItem) = with(containerView) {
            itemOptionTitle.setText(item.titleRes)
            itemOptionSubtitle.setText(item.subtitleRes)
            // Each bind sets a new listener, so a reused row reports the item it currently shows.
            setOnClickListener { onClick(item) }
        }
    }
}
