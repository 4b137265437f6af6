/*
 * Binds one SponsorItem into a reused list row: its title, link text, id chip and an image loaded
 * by Picasso. Optional callbacks given at construction become the row's click handler, which
 * receives the item's original ListRow, and the link's click handler, which receives its URL.
 */
package com.melrovex.deltagare.feature.constructor.listrows

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrovex.deltagare.R
import com.melrovex.deltagare.model.listrow.ListRow
import com.squareup.picasso.Picasso

class NativeViewHolder(private val view: View, private val onClick: ((ListRow) -> Boolean)? = null, private val onLinkClicked: ((String) -> Unit)? = null)
    : RecyclerView.ViewHolder(view){

    fun bind(item: SponsorItem){

        if(onClick != null){
            view.setOnClickListener {
                onClick.invoke(item.original)
            }
        }

        view.findViewById<TextView>(R.id.title)!!.text = item.name

        // Clearing the drawable when there is no image keeps a reused row from showing the
        // previous item's picture; fit() scales the image to the view's size.
        if(item.image.isNotEmpty()){
            Picasso.get().load(item.image)
                .centerInside()
                .fit()
                .into(view.findViewById<ImageView>(R.id.image))
        }else{
            view.findViewById<ImageView>(R.id.image)!!.setImageDrawable(null)
        }

        view.findViewById<TextView>(R.id.link)!!.text = item.url
        view.findViewById<TextView>(R.id.idChip)!!.text = item.id

        // An empty id hides the chip. VISIBLE is set again for other ids because the row may come
        // back from a hidden state.
        if(item.id.isEmpty()){
            view.findViewById<TextView>(R.id.idChip)!!.visibility = View.GONE
        }else{
            view.findViewById<TextView>(R.id.idChip)!!.visibility = View.VISIBLE
        }

        if(onLinkClicked != null){
            view.findViewById<TextView>(R.id.link)!!.setOnClickListener {
                onLinkClicked.invoke(item.url)
            }
        }
    }
}
