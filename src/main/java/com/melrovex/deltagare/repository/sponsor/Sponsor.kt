/*
 * A sponsor to display: a drawable resource id, its tier and a title.
 */
package com.melrovex.deltagare.repository.sponsor

import androidx.annotation.DrawableRes

data class Sponsor(
    @DrawableRes val image: Int,
    val sponsorType: SponsorType,
    val title: String
)
