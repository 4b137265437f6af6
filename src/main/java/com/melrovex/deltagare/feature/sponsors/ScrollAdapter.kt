/*
 * Feeds a RecyclerView of sponsor images from a list of drawable resource ids, inflating one
 * sponsor_item row per id, and leaves load() for subclasses to supply. Each holder's ImageView is
 * cleared before binding and again on recycling, so a reused row never shows the previous sponsor.
 */
package com.melrovex.deltagare.feature.sponsors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.melrovex.deltagare.R

abstract class ScrollAdapter(private val ctx: Context, private val imageModelArrayList: List<Int>) :
    RecyclerView.Adapter<ScrollAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(ctx)
    }

    abstract fun load()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.sponsor_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.iv.setImageDrawable(null)
        holder.iv.setImageDrawable(
            AppCompatResources.getDrawable(
                ctx,
                imageModelArrayList.get(position)
            )
        )
    }

    override fun getItemCount(): Int {
        return imageModelArrayList.size
    }

    override fun onViewRecycled(holder: MyViewHolder) {
        // Dropping the image when a row leaves the screen releases the holder's reference to its
        // drawable while it waits in the recycled pool.
        holder.iv.setImageBitmap(null)
        super.onViewRecycled(holder)
    }

    /**
     * Declared inner, so each holder keeps a reference to its adapter.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView

        init {
            iv = itemView.findViewById<ImageView>(R.id.sponsorimg) as ImageView
        }
    }
}
