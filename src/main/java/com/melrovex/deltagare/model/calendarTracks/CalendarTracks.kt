/*
 * One Room table row for a track, keyed by id_track and grouped under a bubble by id_bubble.
 */
package com.melrovex.deltagare.model.calendarTracks

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CalendarTracks(
        val id_bubble: String,
        @PrimaryKey
        val id_track: String,
        var tittle: String,
        var position: Int
)
