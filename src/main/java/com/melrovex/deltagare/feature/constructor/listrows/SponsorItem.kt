/*
 * Holds the display fields for one sponsor entry together with the ListRow it came from.
 */
package com.melrovex.deltagare.feature.constructor.listrows

import com.melrovex.deltagare.model.listrow.ListRow

data class SponsorItem(
    val name: String,
    val id: String,
    val page: String,
    val url: String,
    val image: String,
    val original: ListRow
)
