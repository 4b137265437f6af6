/*
 * Supplies sponsor lists, either the main sponsors only or every sponsor.
 */
package com.melrovex.deltagare.repository.sponsor

interface SponsorRepository {
    fun getMainSponsors(): List<Sponsor>
    fun getAllSponsors(): List<Sponsor>
}
