/*
 * Room entity keyed by id_element. @Embedded flattens the constraint and style objects into
 * columns of the same StructureElement table.
 */
package com.melrovex.deltagare.model.structureElement

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.melrovex.deltagare.model.ConstraintDataClass
import com.melrovex.deltagare.model.StyleDataClass

@Entity
data class StructureElement(
    @PrimaryKey val id_element: String,
    var position: Int,
    @Embedded var structConstraint: ConstraintDataClass,
    var type: String,
    @Embedded var style: StyleDataClass
)
