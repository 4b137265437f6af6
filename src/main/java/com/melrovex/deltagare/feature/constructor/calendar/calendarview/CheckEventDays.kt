/*
 * Breaks calendar events that run over several dates into one piece per date and groups every
 * piece under its day. checkDays compares each event's start and end at day precision, then passes
 * either the original event or trimmed copies to checkDayToAddEvent, which merges them into the
 * daysList field. daysList is never cleared, so a second call on the same instance returns the
 * earlier results plus the new ones.
 */
package com.melrovex.deltagare.feature.constructor.calendar.calendarview

import com.melrovex.deltagare.model.calendarEvents.CalendarEvents
import com.melrovex.deltagare.model.eventDay.EventDay
import com.melrovex.kauevent.model.calendarDayWithEvents.CalendarDayWithEvents
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

class CheckEventDays {

    /**
     * Result being built, with days kept in order of first appearance; checkDays returns this same
     * mutable list.
     */
    private val daysList = mutableListOf<CalendarDayWithEvents>()

    // Splits events spanning several days into one entry per calendar day
    fun checkDays(days: List<CalendarDayWithEvents>) : List<CalendarDayWithEvents> {
        for (j in days.indices) {
            val currentDay = days[j].day
            for (k in days[j].events.indices) {
                val listOfEvents = mutableListOf<CalendarEvents>()
                // All three formatters use the default time zone, so day boundaries are local
                // midnights.
                val dateTimeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                val dateFormat = SimpleDateFormat("dd/MM/yyyy")
                val testdateFormat = SimpleDateFormat("yyyy/MM/dd")
                val cal1 = GregorianCalendar.getInstance()
                val event = days[j].events[k]
                var stringDate1 = ""
                var stringDate2 = ""
                cal1.time = event.eventStart
                stringDate1 = dateFormat.format(cal1.time)
                // Formatting and then parsing drops the time of day, giving the start's local
                // midnight in milliseconds; date2 does the same for the end.
                val date1 = dateFormat.parse(stringDate1).time
                cal1.time = event.eventEnd
                stringDate2 = dateFormat.format(cal1.time)
                val date2 = dateFormat.parse(stringDate2).time
                // Equal date strings mean the event fits inside one day, so it is added unchanged
                // under the day it came from.
                if(stringDate1 == stringDate2){
                    checkDayToAddEvent(currentDay, event)
                }else{
                    // Rounding the midnight-to-midnight gap absorbs days of 23 or 25 hours.
                    // Example: a start on the 3rd at 22:00 and an end on the 5th at 02:00 give 2,
                    // so l runs 0, 1, 2 and yields 22:00 to 23:59:59 on the 3rd, 00:00 to 23:59:59
                    // on the 4th, and 00:00 to 02:00 on the 5th.
                    val difference = Math.round((date2-date1) / (1000.0 * 60 * 60 * 24))
                    val days = difference.toInt()
                    // An end dated before the start gives a negative count, and nothing is added
                    // for that event.
                    if(days >= 0){
                        for (l in 0..days){
                            // The first piece stays under the original day, keeps the real start
                            // and ends at 23:59:59 of that date.
                            if(l == 0){
                                cal1.time = event.eventStart
                                var stringNewDate2 = testdateFormat.format(cal1.time)
                                // The appended time completes the "yyyy/MM/dd HH:mm:ss" pattern
                                // used by dateTimeFormat.
                                stringNewDate2 += " 23:59:59"
                                val date3 = dateTimeFormat.parse(stringNewDate2)
                                val updateEvent = CalendarEvents(
                                    event.id,
                                    event.id_event,
                                    event.id_track,
                                    event.track_title,
                                    event.title,
                                    stringDate1,
                                    event.eventStart,
                                    date3,
                                    event.description
                                )
                                listOfEvents.add(updateEvent)
                                checkDayToAddEvent(currentDay, updateEvent)
                            }else if(l == days) {
                                cal1.time = event.eventStart
                                // Adding l calendar days, rather than l times 24 hours, lands on
                                // the right date across month ends and clock changes.
                                cal1.add(Calendar.DATE, l)
                                stringDate1 = dateFormat.format(cal1.time)
                                var stringNewDate2 = testdateFormat.format(cal1.time)
                                stringNewDate2 += " 00:00:00"
                                val date3 = dateTimeFormat.parse(stringNewDate2)
                                val updateDay = EventDay(currentDay.id_bubble, stringDate1)
                                val updateEvent = CalendarEvents(
                                    event.id,
                                    event.id_event,
                                    event.id_track,
                                    event.track_title,
                                    event.title,
                                    stringDate1,
                                    date3,
                                    event.eventEnd,
                                    event.description
                                )
                                listOfEvents.clear()
                                listOfEvents.add(updateEvent)
                                checkDayToAddEvent(updateDay, updateEvent)
                            }else{
                                cal1.time = event.eventStart
                                cal1.add(Calendar.DATE, l)
                                stringDate1 = dateFormat.format(cal1.time)
                                var stringNewDate2 = testdateFormat.format(cal1.time)
                                stringNewDate2 += " 00:00:00"
                                val date3 = dateTimeFormat.parse(stringNewDate2)
                                var stringNewDate3 = testdateFormat.format(cal1.time)
                                stringNewDate3 += " 23:59:59"
                                val date4 = dateTimeFormat.parse(stringNewDate3)
                                val updateDay = EventDay(currentDay.id_bubble, stringDate1)
                                val updateEvent = CalendarEvents(
                                    event.id,
                                    event.id_event,
                                    event.id_track,
                                    event.track_title,
                                    event.title,
                                    stringDate1,
                                    date3,
                                    date4,
                                    event.description
                                )
                                listOfEvents.clear()
                                listOfEvents.add(updateEvent)
                                checkDayToAddEvent(updateDay, updateEvent)
                            }
                        }
                    }

                }
            }
        }
        return daysList
    }

    /**
     * Appends event to the daysList entry whose day matches the given one by EventDay's ==, or
     * adds a new entry that holds just this event.
     */
    private fun checkDayToAddEvent(day: EventDay, event: CalendarEvents){
        var check = false
        var x: Int = 0
        // The scan does not stop early, so when several entries match, the last one found is used.
        for(i in daysList.indices){
            if(daysList[i].day == day){
                check = true
                x = i
            }
        }
        if(check){
            // The events are copied into a new list, which then replaces the entry's list instead
            // of being changed in place.
            val eventsList = mutableListOf<CalendarEvents>()
            for(j in daysList[x].events.indices){
                eventsList.add(daysList[x].events[j])
            }
            eventsList.add(event)
            daysList[x].events = eventsList

        }else{
            daysList.add(CalendarDayWithEvents(day, listOf(event)))
        }
    }
}
