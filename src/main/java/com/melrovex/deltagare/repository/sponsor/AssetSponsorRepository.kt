/*
 * Loads sponsor lists from JSON assets through AssetStorage. Each entry of the parsed SponsorSet
 * becomes a Sponsor whose image comes from ResourceMapper and whose tier comes from the logo
 * name's prefix.
 */
package com.melrovex.deltagare.repository.sponsor

import com.melrovex.deltagare.repository.sponsor.storage.SponsorSet
import com.melrovex.deltagare.storage.AssetStorage
import java.io.IOException

class AssetSponsorRepository(private val resourceMapper: ResourceMapper,
                             private val storage: AssetStorage
) : SponsorRepository {

    override fun getMainSponsors(): List<Sponsor> {
        return getSponsors("main_sponsors.json")
    }

    override fun getAllSponsors(): List<Sponsor> {
        return getSponsors("sponsors.json")
    }

    private fun getSponsors(file: String): List<Sponsor> {
        return try {
            val sponsorSet: SponsorSet = storage.getAsset(file, SponsorSet::class.java)
            // Entries keep the file's order, and a null title becomes an empty string.
            sponsorSet.list.map { sponsor -> Sponsor(
                resourceMapper.getDrawable(sponsor.logoDrawable),
                sponsor.logoDrawable.toSponsorType(),
                sponsor.title ?: ""
            )}
        } catch (e: IOException) {
            // A missing or unreadable file yields an empty list, while other exceptions still
            // reach the caller.
            listOf()
        }
    }
}
