package com.melrovex.deltagare.model.navigation

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melrovex.deltagare.model.StyleDataClass

/**
 *  Navigation entity class
 * @property {actualNavigation} id universal del origin . No repetible
 * @property {id_structure} id structure
 * @property {actualStructure} json structure
 * @property {style} style
 **/
@Entity(tableName = "NAVIGATION")
data class Navigation(

    @PrimaryKey
    var actualNavigation: String,
    var id_structure: String,
    var actualStructure: String,
    var linkedElement: String,
    var style: StyleDataClass,
    var sebasLinked:String
)
