/*
 * Lets a holder take a new list of items of type T.
 */
package com.melrovex.deltagare.feature.constructor.listrows

interface Updatable<T> {
    fun update(items: List<T>)
}
