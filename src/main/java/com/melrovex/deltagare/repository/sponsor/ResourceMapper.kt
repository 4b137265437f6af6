package com.melrovex.deltagare.repository.sponsor

import android.content.Context
import androidx.annotation.DrawableRes

/**
 * Maps a drawable name from the assets (sponsor logos, bubble icons) to its resource id; -1 when the
 * app has no drawable of that name.
 */
class ResourceMapper(private val context: Context) {
    @DrawableRes
    fun getDrawable(name: String): Int {
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id == 0) -1 else id
    }
}
