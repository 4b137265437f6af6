/*
 * Maps a logo name's prefix to a sponsor tier, and randomize shuffles sponsors within each tier
 * while keeping the tiers in enum order. The JvmName makes Java callers see these functions on
 * SponsorKt rather than SponsorKtKt.
 */
@file:JvmName("SponsorKt")

package com.melrovex.deltagare.repository.sponsor

fun String.toSponsorType(): SponsorType {
    // Checks are case-sensitive and the first matching prefix wins, so "silver_1" gives SILVER
    // while "Gold_1" falls to OTHER.
    return when {
        this.startsWith("main") -> SponsorType.MAIN
        this.startsWith("gold") -> SponsorType.GOLD
        this.startsWith("sil") -> SponsorType.SILVER
        this.startsWith("par") -> SponsorType.PARTNER
        this.startsWith("media") -> SponsorType.MEDIA
        else -> SponsorType.OTHER
    }
}

fun List<Sponsor>.randomize() : List<Sponsor> {
    val mainSponsors = ArrayList<Sponsor>()
    val goldSponsors = ArrayList<Sponsor>()
    val silverSponsors = ArrayList<Sponsor>()
    val partnerSponsors = ArrayList<Sponsor>()
    val mediaSponsors = ArrayList<Sponsor>()
    val otherSponsors = ArrayList<Sponsor>()

    this.forEach { sponsor -> when(sponsor.sponsorType) {
        SponsorType.MAIN -> mainSponsors.add(sponsor)
        SponsorType.GOLD -> goldSponsors.add(sponsor)
        SponsorType.SILVER -> silverSponsors.add(sponsor)
        SponsorType.PARTNER -> partnerSponsors.add(sponsor)
        SponsorType.MEDIA -> mediaSponsors.add(sponsor)
        SponsorType.OTHER -> otherSponsors.add(sponsor)
    } }

    mainSponsors.shuffle()
    goldSponsors.shuffle()
    silverSponsors.shuffle()
    partnerSponsors.shuffle()
    mediaSponsors.shuffle()
    otherSponsors.shuffle()

    // This builds a new list and leaves the receiver unchanged. For [GOLD a, MAIN b, GOLD c], b
    // comes first, then a and c in random order.
    return mainSponsors+goldSponsors+silverSponsors+partnerSponsors+mediaSponsors+otherSponsors
}
