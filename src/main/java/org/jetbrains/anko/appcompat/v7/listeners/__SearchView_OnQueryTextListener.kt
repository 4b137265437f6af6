/*
 * Adapts SearchView query callbacks to Kotlin lambdas: the setter methods store a lambda, and the
 * overridden callbacks forward each text to it.
 */
package org.jetbrains.anko.appcompat.v7.listeners

import androidx.appcompat.widget.SearchView

class __SearchView_OnQueryTextListener : SearchView.OnQueryTextListener {
    private var _onQueryTextChange: ((String?) -> Boolean)? = null
    private var _onQueryTextSubmit: ((String?) -> Boolean)? = null
    /**
     * Returns false when no lambda is set, so SearchView keeps its default behaviour.
     */
    override fun onQueryTextChange(newText: String?): Boolean = _onQueryTextChange?.invoke(newText) ?: false
    override fun onQueryTextSubmit(query: String?): Boolean = _onQueryTextSubmit?.invoke(query) ?: false
    fun onQueryTextChange(listener: (String?) -> Boolean): Unit {
        _onQueryTextChange = listener
    }
    fun onQueryTextSubmit(listener: (String?) -> Boolean): Unit {
        _onQueryTextSubmit = listener
    }
}
