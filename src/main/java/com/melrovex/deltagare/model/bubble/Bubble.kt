/*
 * Describes one row of the Room table bubble, with each property stored in the named column.
 * id_bubble alone is the primary key, so a second bubble with the same id_bubble cannot be stored
 * beside the first.
 */
package com.melrovex.deltagare.model.bubble

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * id_project is a plain column with no foreign key here, so rows of one project are found and
 * removed only through queries on that column.
 */
@Entity(tableName = "bubble", primaryKeys = ["id_bubble"])
data class Bubble(
    @ColumnInfo(name = "id_bubble") val id_bubble: String,
    @ColumnInfo(name = "id_project") val id_project: String,
    @ColumnInfo(name = "title") var title: String,
    @ColumnInfo(name = "icon") var icon: String,
    @ColumnInfo(name = "position") var position: Int,
    @ColumnInfo(name = "color") var color: String,
    @ColumnInfo(name = "text_color") var textColor: String,
    @ColumnInfo(name = "background_color") var backgroundColor: String,
    @ColumnInfo(name = "params") var params: Boolean,
    @ColumnInfo(name = "tab_id") var tab_id: String,
    @ColumnInfo(name = "link") var link: String,
    @ColumnInfo(name = "textBatch") var textBatch: String,
    @ColumnInfo(name = "id_batch") var id_batch: String,
    @ColumnInfo(name = "calendarType") var calendarType: String,
    @ColumnInfo(name = "presentationInformation") var presentationInformation: String,
    @ColumnInfo(name = "visibility") var visibility: Boolean
)
