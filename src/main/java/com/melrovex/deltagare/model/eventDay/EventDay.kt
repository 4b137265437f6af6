/*
 * One marked day of a bubble; each id_bubble and dayEvent pair is stored once.
 */
package com.melrovex.deltagare.model.eventDay

import androidx.room.Entity

@Entity(primaryKeys = ["id_bubble", "dayEvent"])
data class EventDay(
        val id_bubble: String,
        val dayEvent: String
)
