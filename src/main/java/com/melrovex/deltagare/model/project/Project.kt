/*
 * One PROJECT table row keyed by id_project, which cannot be reassigned; title and icon can.
 */
package com.melrovex.deltagare.model.project

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "PROJECT")
data class Project (
    @PrimaryKey
    val id_project : String,
    var title : String,
    var icon : String)
