/*
 * Turns a ListRow into a SponsorItem by choosing a parser from the row's bubble id and slicing the
 * row's HTML content at fixed positions. convert sends each known id to case1, case2 or case3, and
 * returns null for any other id. Every parser passes its fields to SponsorItem in the same order:
 * title, subtitle, text color, back color, image, then the row itself. A missing field becomes "".
 */
package com.melrovex.deltagare.feature.constructor.listrows

import android.util.Log

import com.melrovex.deltagare.model.listrow.ListRow

class SponsorItemConverter {

    companion object {
        private const val TAG = "SponsorItemConverter"

        // Bubble ids whose content is parsed by case3
        private val group = listOf(
            "105999.5411.20523",
            "105999.5412.20523",
            "105999.5413.20523",
            "105999.5414.20523",
            "105999.5415.20523"
        )
    }

    fun convert(value: ListRow): SponsorItem? {
        return try {
            when (value.id_bubble) {
                "105999.5416.20523" -> case1(value)
                "105999.5417.20523" -> case2(value)
                in group -> case3(value)
                else -> null
            }
        } catch (ex: Exception) {
            Log.d(TAG, "Failed to parse listrow", ex)
            null
        }
    }

    // The case functions read fields from fixed positions of the HTML content split on '>'
    private fun case1(value: ListRow): SponsorItem {
        // Newlines are removed before splitting, so text that spans several lines ends up in a
        // single piece.
        val list = value.content.replace("\n", "").split(">")

        val title = list[2].split("<").firstOrNull()?.trim()?.toString()
        val subTitle = list[3].split("<").firstOrNull()?.trim()?.toString()

        // Takes the text after the first src=" up to the next quote, so a piece containing
        // src="a.png" gives a.png. It is null if the piece has no src attribute.
        val image = list[6].split("src=\"").getOrNull(1)?.split("\"")
            ?.firstOrNull()
        // Keeps the text between the first and second "&quot;" entity, or null if the piece has
        // none.
        val backColor = list[9].split("&quot;").getOrNull(1)
        // Keeps the text between the first and second '<', or up to the end of the piece. For
        // example, "x<y" gives "y".
        val textColor = list[10].split("<").getOrNull(1)

        return SponsorItem(
            title ?: "",
            subTitle ?: "",
            textColor ?: "",
            backColor ?: "",
            image ?: "",
            value
        )
    }

    private fun case2(value: ListRow): SponsorItem {
        // Single quotes are changed to double quotes, so the src=" match below also finds
        // attributes written with single quotes.
        val list = value.content
            .replace("\n", "")
            .replace("'", "\"")
            .split(">")

        val title = list[1].split("<")[0].trim().toString()
        val subTitle = ""

        // This match requires a space before src=, unlike case1 and case3.
        val image = list[3].split(" src=\"").getOrNull(1)?.split("\"")
            ?.firstOrNull()
        val label = list[6].split("&quot;").getOrNull(1)

        // The one label value is passed as both the text color and the back color.
        return SponsorItem(
            title,
            subTitle,
            label ?: "",
            label ?: "",
            image ?: "",
            value
        )
    }

    /**
     * Same extraction as case1, but title, subtitle and image come from pieces 3, 4 and 7 instead
     * of 2, 3 and 6. The color pieces stay at 9 and 10.
     */
    private fun case3(value: ListRow): SponsorItem {
        val list = value.content
            .replace("\n", "").split(">")

        val title = list[3].split("<").firstOrNull()?.trim()?.toString()
        val subTitle = list[4].split("<").firstOrNull()?.trim()?.toString()

        val image = list[7].split("src=\"").getOrNull(1)?.split("\"")
            ?.firstOrNull()
        val backColor = list[9].split("&quot;").getOrNull(1)
        val textColor = list[10].split("<").getOrNull(1)

        return SponsorItem(
            title ?: "",
            subTitle ?: "",
            textColor ?: "",
            backColor ?: "",
            image ?: "",
            value
        )
    }
}
