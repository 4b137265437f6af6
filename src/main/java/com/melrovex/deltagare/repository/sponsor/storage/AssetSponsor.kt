/*
 * Describes one sponsor: a logo drawable reference and a title that may be null.
 */
package com.melrovex.deltagare.repository.sponsor.storage

data class AssetSponsor(
        val logoDrawable: String,
        val title: String?
)
