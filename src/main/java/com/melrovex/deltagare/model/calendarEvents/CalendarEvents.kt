/*
 * Room entity for one calendar event, keyed by a string id and grouped by a track.
 */
package com.melrovex.deltagare.model.calendarEvents

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A second row with an existing id conflicts on insert.
 */
@Entity(tableName = "calendarEvents")
data class CalendarEvents(
    @PrimaryKey val id: String,
    val id_event: String,
    val id_track: String,
    val track_title: String,
    var title: String,
    val eventDayDay: String,
    var eventStart: Date,
    var eventEnd: Date,
    var description: String)
