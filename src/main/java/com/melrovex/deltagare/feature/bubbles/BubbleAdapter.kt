/*
 * Binds a list of bubbles to RecyclerView rows using one of four row layouts, picked once per
 * adapter by the layout resource passed in. The adapter inflates every row from that same resource
 * and hands it to ViewHolder, whose bind sends it to the private routine for that layout. Each
 * routine fills an icon and a title and picks colours in a fixed order: the app-wide branded
 * colour first, then the bubble's own colour, then the navigation style's colour. updateBubbles
 * replaces the list contents and the style together and redraws all rows, so callers keep one
 * adapter and feed it new data.
 */
package com.melrovex.deltagare.feature.bubbles

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.IcomoonHelper
import com.melrovex.deltagare.R
import com.melrovex.deltagare.app.Injection
import com.melrovex.deltagare.app.asColor
import com.melrovex.deltagare.app.asColorStateList
import com.melrovex.deltagare.model.StyleDataClass
import com.melrovex.deltagare.model.bubble.Bubble
import com.melrovex.kauevent.app.AirCompanionApp

import kotlinx.android.synthetic.main.list_item_bubble_bubble.view.*
import kotlinx.android.synthetic.main.list_item_bubble_metro.view.*
import kotlinx.android.synthetic.main.list_item_bubble_rounded_rectangle.view.*
import kotlinx.android.synthetic.main.list_item_project.view.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

/**
 * The bubbles list is owned here and changed only by updateBubbles. style starts as whatever the
 * caller passes and is swapped together with the list.
 */
class BubbleAdapter(
    private val layoutReference: Int,
    private var style: StyleDataClass,
    private val bubbles: MutableList<Bubble>,
    private val clickLister: (Bubble) -> Unit,
) :
    RecyclerView.Adapter<BubbleAdapter.ViewHolder>() {

    /**
     * viewType is ignored, so every row is inflated from layoutReference. The same value goes to
     * the holder so that bind knows which view ids exist in the inflated row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            layoutReference,
            LayoutInflater.from(AirCompanionApp.appContext).inflate(layoutReference, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(style, bubbles[position], clickLister)
    }

    override fun getItemCount(): Int = bubbles.size

    /**
     * Clears and refills the adapter's own list instead of keeping the caller's list, so later
     * changes to the caller's list do not reach the rows. notifyDataSetChanged then rebinds every
     * visible row with the new style.
     */
    fun updateBubbles(style: StyleDataClass, bubble: List<Bubble>) {
        this.bubbles.clear()
        this.bubbles.addAll(bubble)
        this.style = style
        notifyDataSetChanged()
    }

    /**
     * bubbleIconMapper defaults to the one from Injection and is used only by the
     * rounded-rectangle layout.
     */
    class ViewHolder(
        private val reference: Int,
        itemView: View,
        private val bubbleIconMapper: BubbleIconMapper = Injection.bubbleIconMapper()
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Kept so the click listener reports the bubble bound most recently, because recycled rows
         * are rebound to other positions.
         */
        private lateinit var bubble: Bubble

        fun bind(style: StyleDataClass, bubble: Bubble, clickListener: (Bubble) -> Unit) {
            this.bubble = bubble
            // A reference that matches none of the four layouts binds no views, but the row still
            // gets the click listener below.
            when (reference) {
                R.layout.list_item_project -> listItemProject(style, bubble)
                R.layout.list_item_bubble_rounded_rectangle -> listItemRoundedRectangle(
                    style,
                    bubble
                )
                R.layout.list_item_bubble_bubble -> listItemBubble(style, bubble)
                R.layout.list_item_bubble_metro -> listItemMetro(style, bubble)
            }
            itemView.setOnClickListener {
                clickListener(this.bubble)
            }
        }

        private fun listItemProject(style: StyleDataClass, bubble: Bubble) {
            // unicodeForString yields a code point. Character.toChars turns it into one char, or
            // into a surrogate pair for values above 0xFFFF, so icon-font glyphs outside the basic
            // plane also render.
            itemView.textViewIcon.text = String(Character.toChars(IcomoonHelper().unicodeForString(bubble.icon)))
            // Branded colours are parsed as stored, so they must carry their own '#'. Bubble and
            // style colours are bare hex that gets '#' added in front, e.g. bubble.color "1E88E5"
            // becomes "#1E88E5". Color.parseColor throws IllegalArgumentException on a malformed
            // value. When all three are empty, the icon keeps the colour the recycled row already
            // had.
            if(BrandedApp.getInstance().colorForIcons.isNotEmpty()) {
                itemView.textViewIcon.textColor =  Color.parseColor(BrandedApp.getInstance().colorForIcons.toString())
            }
            else if (bubble.color.isNotEmpty()) {
                itemView.textViewIcon.textColor =  Color.parseColor("#"+bubble.color)
            } else if (style.mainColor.isNotEmpty()) {
                itemView.textViewIcon.textColor = Color.parseColor("#" + style.mainColor)
            }
            // Unlike the icon colour, the row background always gets a value: white when no
            // branded background is set.
            if(BrandedApp.getInstance().colorForIconBackground.isNotEmpty()) {
                itemView.constraintListLayout.backgroundColor =  BrandedApp.getInstance().colorForIconBackground.asColor()
            }
            else {
                itemView.constraintListLayout.backgroundColor = Color.WHITE
            }
            itemView.textViewProjectTitle.text = bubble.title
            // The title colour follows the same order as the icon: branded, then bubble, then
            // style.
            if(BrandedApp.getInstance().colorForBubbleText.isNotEmpty()) {
                itemView.textViewProjectTitle.textColor =  Color.parseColor(BrandedApp.getInstance().colorForBubbleText.toString())
            }
            else if (bubble.textColor.isNotEmpty()) {
                itemView.textViewProjectTitle.textColor = Color.parseColor("#" + bubble.textColor)
            } else if (style.textColor.isNotEmpty()) {
                itemView.textViewProjectTitle.textColor = Color.parseColor("#" + style.textColor)
            }
            itemView.textViewProjectTitle.typeface = BrandedApp.getInstance().newFont
        }

        private fun listItemBubble(style: StyleDataClass, bubble: Bubble) {
            itemView.textViewIconBubble.text = String( Character.toChars(IcomoonHelper().unicodeForString(bubble.icon)))
            // In this layout the icon's text colour never comes from the bubble or the style; it
            // is either branded or white. Those colours tint the icon's background instead.
            if(BrandedApp.getInstance().colorForIcons.isNotEmpty()){
                itemView.textViewIconBubble.textColor =  Color.parseColor(BrandedApp.getInstance().colorForIcons.toString())
            } else {
                itemView.textViewIconBubble.textColor = Color.WHITE
            }
            // backgroundTintList colours the drawable behind the glyph. The branded background
            // overrides bubble.color, which in turn overrides style.mainColor.
            if (BrandedApp.getInstance().colorForIconBackground.isNotEmpty()) {
                itemView.textViewIconBubble.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor(BrandedApp.getInstance().colorForIconBackground.toString()))
            } else if(bubble.color.isNotEmpty()) {
                itemView.textViewIconBubble.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor("#" + bubble.color))
            } else if (style.mainColor.isNotEmpty()) {
                itemView.textViewIconBubble.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor("#" + style.mainColor))
            }
            itemView.textViewProjectTitleBubble.text = bubble.title
            if(BrandedApp.getInstance().colorForBubbleText.isNotEmpty()) {
                itemView.textViewProjectTitleBubble.textColor =  Color.parseColor(BrandedApp.getInstance().colorForBubbleText.toString())
            }
            else if (bubble.textColor.isNotEmpty()) {
                itemView.textViewProjectTitleBubble.textColor = bubble.textColor.asColor()
            } else if (style.textColor.isNotEmpty()) {
                itemView.textViewProjectTitleBubble.textColor = style.textColor.asColor()
            }
            itemView.textViewProjectTitleBubble.typeface = BrandedApp.getInstance().newFont
        }

        private fun listItemMetro(style: StyleDataClass, bubble: Bubble) {
            itemView.textViewIconMetro.text = String(Character.toChars(IcomoonHelper().unicodeForString( bubble.icon)))
            if(BrandedApp.getInstance().colorForIcons.isNotEmpty()){
                itemView.textViewIconMetro.textColor =  BrandedApp.getInstance().colorForIcons.asColor()
            } else {
                itemView.textViewIconMetro.textColor = Color.WHITE
            }
            // Metro tints the whole constraintBubbleMetro container rather than only the icon,
            // using the same branded, bubble, style order.
            if (BrandedApp.getInstance().colorForIconBackground.isNotEmpty()) {
                itemView.constraintBubbleMetro.backgroundTintList =
                    BrandedApp.getInstance().colorForIconBackground.asColorStateList()
            } else if(bubble.color.isNotEmpty()) {
                itemView.constraintBubbleMetro.backgroundTintList = bubble.color.asColorStateList()
            } else if (style.mainColor.isNotEmpty()) {
                itemView.constraintBubbleMetro.backgroundTintList = style.mainColor.asColorStateList()
            }
            itemView.textViewProjectTitleMetro.text = bubble.title
            if(BrandedApp.getInstance().colorForBubbleText.isNotEmpty()) {
                itemView.textViewProjectTitleMetro.textColor =  BrandedApp.getInstance().colorForBubbleText.asColor()
            }
            else if (bubble.textColor.isNotEmpty()) {
                itemView.textViewProjectTitleMetro.textColor = bubble.textColor.asColor()
            } else if (style.textColor.isNotEmpty()) {
                itemView.textViewProjectTitleMetro.textColor = style.textColor.asColor()
            }
            itemView.textViewProjectTitleMetro.typeface = BrandedApp.getInstance().newFont
        }

        private fun listItemRoundedRectangle(style: StyleDataClass, bubble: Bubble) {
            // getBubbleIcon returns -1 when the bubble id has no drawable. Any other value is used
            // as a drawable resource id.
            val bubbleIcon = bubbleIconMapper.getBubbleIcon(bubble.id_bubble)

            if(bubbleIcon != -1) {
                // Both views are set every time, because a recycled row may have shown the other
                // one.
                itemView.textViewIconRoundedRectangle.visibility = View.GONE
                itemView.imageIconRoundedRectangle.visibility = View.VISIBLE
                itemView.imageIconRoundedRectangle.setImageDrawable(AppCompatResources.getDrawable(AirCompanionApp.appContext, bubbleIcon))
            }
            else {
                // The glyph is shown instead, also on a row recycled from a bubble with a drawable.
                itemView.textViewIconRoundedRectangle.visibility = View.VISIBLE
                itemView.imageIconRoundedRectangle.visibility = View.GONE
                itemView.textViewIconRoundedRectangle.text = String(Character.toChars(IcomoonHelper().unicodeForString( bubble.icon)))
            }
            if(BrandedApp.getInstance().colorForIcons.isNotEmpty()){
                itemView.textViewIconRoundedRectangle.textColor =  Color.parseColor(BrandedApp.getInstance().colorForIcons.toString())
            } else {
                itemView.textViewIconRoundedRectangle.textColor = Color.WHITE
            }

            if (BrandedApp.getInstance().colorForIconBackground.isNotEmpty()) {
                itemView.textViewIconRoundedRectangle.backgroundTintList =
                    BrandedApp.getInstance().colorForIconBackground.asColorStateList()
            } else if(bubble.color.isNotEmpty()) {
                itemView.textViewIconRoundedRectangle.backgroundTintList = bubble.color.asColorStateList()
            } else if (style.mainColor.isNotEmpty()) {
                itemView.textViewIconRoundedRectangle.backgroundTintList = style.mainColor.asColorStateList()
            }
            itemView.textViewProjectTitleRoundedRectangle.text = bubble.title
            if(BrandedApp.getInstance().colorForBubbleText.isNotEmpty()) {
                itemView.textViewProjectTitleRoundedRectangle.textColor =  BrandedApp.getInstance().colorForBubbleText.asColor()
            }
            else if (bubble.textColor.isNotEmpty()) {
                itemView.textViewProjectTitleRoundedRectangle.textColor = bubble.textColor.asColor()
            } else if (style.textColor.isNotEmpty()) {
                itemView.textViewProjectTitleRoundedRectangle.textColor = style.textColor.asColor()
            }

            // The branded colour, set above, comes first here as well.
            if (BrandedApp.getInstance().colorForBubbleText.isEmpty() && bubble.textColor.isNotEmpty()) {
                itemView.textViewProjectTitleRoundedRectangle.textColor = Color.parseColor("#" + bubble.textColor)
            } else if (BrandedApp.getInstance().colorForBubbleText.isEmpty() && style.textColor.isNotEmpty()) {
                itemView.textViewProjectTitleRoundedRectangle.textColor = Color.parseColor("#" + style.textColor)
            }
            itemView.textViewProjectTitleRoundedRectangle.typeface = BrandedApp.getInstance().newFont
        }
    }
}
