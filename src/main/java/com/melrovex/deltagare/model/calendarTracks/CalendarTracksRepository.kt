/*
 * Read and write operations on calendar tracks, with reads returning observable LiveData so
 * callers see later writes without polling.
 */
package com.melrovex.deltagare.model.calendarTracks

import androidx.lifecycle.LiveData

interface CalendarTracksRepository {
    fun getBubbleTracks(idBubble: String):LiveData<List<CalendarTracks>>
    fun getAllTracks():LiveData<List<CalendarTracks>>
    fun getTrack(idTrack: String): LiveData<CalendarTracks>
    fun addTrack(track: CalendarTracks)
    fun clearTrack(track: CalendarTracks)
    fun updateTrack(track: CalendarTracks)
}
