/*
 * Holds color and style strings that the converter serializes to one JSON column.
 */
package com.melrovex.deltagare.model

data class StyleDataClass(
    var backgroundColor: String,
    var color: String,
    var mainColor: String,
    var mainStyle: String,
    var textColor: String
)
