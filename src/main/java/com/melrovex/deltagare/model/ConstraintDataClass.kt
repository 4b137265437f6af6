/*
 * Holds a position and a size as four strings, stored by Room as one JSON column.
 */
package com.melrovex.deltagare.model

class ConstraintDataClass(
    var xValue: String,
    var yValue: String,
    var width: String,
    var height: String
)
