/*
 * Sponsor tiers; randomize orders its output in this same sequence.
 */
package com.melrovex.deltagare.repository.sponsor

enum class SponsorType {
    MAIN, GOLD, SILVER, PARTNER, MEDIA, OTHER
}
