/*
 * Holds the data the calendar screen reads: navigation entries fetched by id, calendar tracks and
 * days with their events as LiveData from the app database, and two sponsor lists. The
 * repositories and DAOs are obtained once, when the view model is created. The sponsor lists load
 * on first access and are then kept for the view model's lifetime.
 */
package com.melrovex.deltagare.feature.constructor.calendar

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.melrovex.deltagare.app.Injection
import com.melrovex.deltagare.model.calendarTracksWithEvents.CalendarTracksWithEvents
import com.melrovex.deltagare.model.calendarTracksWithEvents.CalendarTracksWithEventsDao
import com.melrovex.deltagare.model.navigation.Navigation
import com.melrovex.deltagare.model.navigation.NavigationRepository
import com.melrovex.deltagare.repository.sponsor.Sponsor
import com.melrovex.deltagare.repository.sponsor.SponsorRepository
import com.melrovex.deltagare.repository.sponsor.randomize
import com.melrovex.kauevent.app.AirCompanionApp
import com.melrovex.kauevent.model.calendarDayWithEvents.CalendarDayWithEvents
import com.melrovex.kauevent.model.calendarDayWithEvents.CalendarDayWithEventsDao

class CalendarViewModel : ViewModel() {
    private val navigationRepository: NavigationRepository = Injection.provideNavigationRepository()


    private val tracksWithEvents: CalendarTracksWithEventsDao = AirCompanionApp.database.calendarTracksEvents()
    private val daysWithEvents: CalendarDayWithEventsDao = AirCompanionApp.database.calendarDaysEvents()

    private val sponsorRepository: SponsorRepository = Injection.sponsorRepository()

    /**
     * Lazy, so each list is fetched on first read only. Later reads return the same list,
     * including the result of randomize.
     */
    val sponsorListMain: List<Sponsor> by lazy { sponsorRepository.getMainSponsors() }
    val sponsorList: List<Sponsor> by lazy { sponsorRepository.getAllSponsors().randomize() }

    fun getNavigationCall(idNavigation: String): LiveData<Navigation> = navigationRepository.getNavigation(idNavigation)

    /**
     * Performs the same lookup as getNavigationCall; only the id the caller passes differs.
     */
    fun getPreviousNavigationCall(idNavigation: String): LiveData<Navigation> = navigationRepository.getNavigation(idNavigation)

    /**
     * Returns Room-style LiveData straight from the DAO, so observers get fresh lists whenever the
     * query result changes.
     */
    fun getCalendarListFromDataBase(): LiveData<List<CalendarTracksWithEvents>> {
        return tracksWithEvents.getTrackWithEvents()
    }

    fun getCalendarFromDataBase(): LiveData<List<CalendarDayWithEvents>> {
        return daysWithEvents.getDayWithEvents()
    }

}
