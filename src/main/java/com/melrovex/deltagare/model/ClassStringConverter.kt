/*
 * Converts values Room cannot store directly to and from column values: bubble, string and
 * calendar event lists plus style and constraint objects become JSON text through Gson, and dates
 * become epoch milliseconds. Each pair of methods gives the write and read direction for one type.
 * Reading null yields an empty list or a placeholder object with blank fields for most types, but
 * null for dates and calendar event lists, so those columns stay nullable.
 */
package com.melrovex.deltagare.model

import androidx.room.TypeConverter
import com.melrovex.deltagare.model.bubble.Bubble
import com.melrovex.deltagare.model.calendarEvents.CalendarEvents
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Date

class ClassStringConverter {

    /**
     * One shared Gson instance serves every converter except the calendar event pair, which builds
     * its own instance on each call.
     */
    var gson = Gson()

    @TypeConverter
    fun stringToBubble(data: String?): List<Bubble> {
        if (data == null) {
            return listOf<Bubble>()
        }

        // An anonymous TypeToken subclass keeps the List element type at runtime, which a plain
        // class literal would lose to erasure, so Gson builds Bubble objects rather than generic
        // maps.
        val listType = object : TypeToken<List<Bubble>>() {}.type

        return gson.fromJson(data, listType)
    }

    @TypeConverter
    fun bubbleListToString(someObjects: List<Bubble>): String {
        return gson.toJson(someObjects)
    }

    @TypeConverter
    fun stringToStyle(data: String?): StyleDataClass {
        if (data == null) {
            return StyleDataClass("", "", "","", "")
        }
        val styleType = object : TypeToken<StyleDataClass>() {}.type
        return gson.fromJson(data, styleType)
    }

    @TypeConverter
    fun styleToString(someObjects: StyleDataClass): String {
        return gson.toJson(someObjects)
    }

    @TypeConverter
    fun stringToConstraint(data: String?): ConstraintDataClass {
        if (data == null) {
            return ConstraintDataClass("", "", "", "")
        }
        val constraintType = object : TypeToken<ConstraintDataClass>() {}.type
        return gson.fromJson(data, constraintType)
    }

    @TypeConverter
    fun constraintToString(someObjects: ConstraintDataClass): String {
        return gson.toJson(someObjects)
    }

    @TypeConverter
    fun stringToListString(data: String?): List<String> {
        if (data == null) {
            return listOf<String>()
        }

        val listType = object : TypeToken<List<String>>() {}.type

        return gson.fromJson(data, listType)
    }

    @TypeConverter
    fun stringListToString(someObjects: List<String>): String {
        return gson.toJson(someObjects)
    }

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        // For example, a stored value of 0 reads back as the Date at the epoch instant, and null
        // passes through as null.
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun fromCalendarEventsList(calendarEvents: List<CalendarEvents>?): String? {
        if (calendarEvents == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<CalendarEvents>>() {}.type
        return gson.toJson(calendarEvents, type)
    }

    @TypeConverter
    fun toCalendarEventList(calendarEventsString: String?): List<CalendarEvents>? {
        if (calendarEventsString == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<CalendarEvents>>() {}.type
        return gson.fromJson(calendarEventsString, type)
    }
}
