/*
 * Marks whether an Either holds a successful or a failed result.
 */
package com.melrovex.deltagare.model

enum class Status {
    SUCCESS,
    ERROR
}
