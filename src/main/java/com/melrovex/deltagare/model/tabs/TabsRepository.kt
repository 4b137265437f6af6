/*
 * Contract for tab storage. Writes take a whole Tabs row or its id fields, and reads return
 * nullable LiveData for one tab or for all of them.
 */
package com.melrovex.deltagare.model.tabs

import androidx.lifecycle.LiveData

/********************************************
 * Repository interface to the tabs instance
 ********************************************/
interface TabsRepository{
    fun addTab(tab: Tabs)
    fun getTab(idTab: String): LiveData<Tabs>?
    fun getAllTabs(): LiveData<List<Tabs>>?
    fun clearTab(tab: Tabs)
    fun updateTab(tab: Tabs)
    fun clearTabs()
    fun updateTabParametrical(idTab: String, newIdProject: String, newProjectTitle: String)

}
