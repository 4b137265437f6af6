/*
 * Exposes the app's Room database as an abstract class whose abstract getters each return one DAO,
 * covering projects, list rows, structure elements, navigation, tabs, bubbles, messages, event
 * days and calendar data. Being abstract, it is never instantiated directly, so callers take a
 * database instance and obtain every DAO from it rather than constructing DAOs themselves.
 */
package com.melrovex.deltagare.model

import androidx.room.RoomDatabase

import com.melrovex.deltagare.model.bubble.BubbleDao
import com.melrovex.deltagare.model.calendarEvents.CalendarEventsDao
import com.melrovex.deltagare.model.calendarTracks.CalendarTracksDao
import com.melrovex.deltagare.model.calendarTracksWithEvents.CalendarTracksWithEventsDao
import com.melrovex.deltagare.model.eventDay.EventDayDao
import com.melrovex.deltagare.model.listrow.ListRowDao
import com.melrovex.deltagare.model.messages.MessagesDao
import com.melrovex.deltagare.model.navigation.NavigationDao
import com.melrovex.deltagare.model.project.ProjectDao
import com.melrovex.deltagare.model.structureElement.StructureElementDao
import com.melrovex.deltagare.model.tabs.TabsDao
import com.melrovex.deltagare.model.tabsWithBubbles.TabsWithBubblesDao
import com.melrovex.kauevent.model.calendarDayWithEvents.CalendarDayWithEventsDao

abstract class AirCompanionDatabase: RoomDatabase() {
    abstract fun projectDao(): ProjectDao
    abstract fun listRowDao(): ListRowDao
    abstract fun structureElementDao(): StructureElementDao
    abstract fun navigationDao(): NavigationDao
    abstract fun tabsDao(): TabsDao
    abstract fun tabsWithBubblesDao(): TabsWithBubblesDao
    abstract fun bubbleDao(): BubbleDao
    abstract fun messagesDao(): MessagesDao
    abstract fun eventDayDao(): EventDayDao
    /**
     * Unlike the other getters, this returns a DAO from the kauevent package rather than the
     * deltagare one.
     */
    abstract fun calendarDaysEvents(): CalendarDayWithEventsDao
    abstract fun calendarDao(): CalendarEventsDao
    abstract fun tracksDao(): CalendarTracksDao
    abstract fun calendarTracksEvents(): CalendarTracksWithEventsDao
}
