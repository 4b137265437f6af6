/*
 * Contract for Navigation storage keyed by the actualNavigation string: reads return LiveData,
 * writes return nothing, so a caller that needs a write's result watches the LiveData instead.
 */
package com.melrovex.deltagare.model.navigation

import androidx.lifecycle.LiveData
import com.melrovex.deltagare.model.StyleDataClass

interface NavigationRepository {
    fun addNavigation(navigation: Navigation)
    fun getNavigation(idSource: String): LiveData<Navigation>
    fun getAllNavigations(): LiveData<List<Navigation>>
    fun clearNavigation(navigation: Navigation)
    fun clearAllNavigations()
    fun updateNavigation(navigation: Navigation)
    fun updateNavigationParametrical(
        idSourceOld: String,
        newNavigation: String,
        newStructure: String,
        newActualStructure: String,
        newLinkedElement: String,
        newStyle : StyleDataClass,
        newSLinked : String
    )
}
