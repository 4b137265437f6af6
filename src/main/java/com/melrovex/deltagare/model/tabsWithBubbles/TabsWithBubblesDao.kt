package com.melrovex.deltagare.model.tabsWithBubbles

import androidx.lifecycle.LiveData

/**
 * This class interface represents an object which the database query layer is communicating with.
 */
interface TabsWithBubblesDao {

    /**
     * Returns a liveData object with a tabs object that has a list of the bubbles that belong to that tab.
     *
     * @param idTab tab id that is used to search for the bubbles belonging to that tab.
     * @return liveData object with the tab that has a list of bubbles.
     */
    fun getTabWithBubbles(idTab : String) : LiveData<TabsWithBubbles>
}
