/*
 * Room result type pairing one track with all its events, filled by a relation query.
 */
package com.melrovex.deltagare.model.calendarTracksWithEvents

import androidx.room.Embedded
import androidx.room.Relation
import com.melrovex.deltagare.model.calendarEvents.CalendarEvents
import com.melrovex.deltagare.model.calendarTracks.CalendarTracks

data class CalendarTracksWithEvents(
        @Embedded var track: CalendarTracks,
        @Relation(parentColumn = "id_track", entityColumn = "id_track")
        var events: List<CalendarEvents>
) {
    /**
     * No-arg constructor with a blank track and no events, for callers that need an empty
     * instance.
     */
    constructor() : this(CalendarTracks("","","",0), emptyList())
}
