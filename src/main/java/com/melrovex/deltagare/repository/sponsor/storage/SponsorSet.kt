/*
 * Wraps the list of AssetSponsor entries as one object.
 */
package com.melrovex.deltagare.repository.sponsor.storage

data class SponsorSet(
        val list: List<AssetSponsor>
)
