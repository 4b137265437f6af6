/*
 * Room DAO for the Tabs table, which takes its name from the entity class.
 */
package com.melrovex.deltagare.model.tabs

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/****************************************
 * The data access to the tabs instance
 ***************************************/

@Dao
interface TabsDao{
    /**
     * Uses Room's default ABORT strategy, so a duplicate id_tab fails rather than replacing the
     * row.
     */
    @Insert fun insertTab(tab: Tabs)
    @Query("SELECT * FROM Tabs WHERE id_tab = :idTab") fun getTab(idTab: String): LiveData<Tabs>?
    @Query("SELECT * FROM Tabs") fun getAllTabs(): LiveData<List<Tabs>>
    @Delete fun clearTab(vararg tabs: Tabs)
    /**
     * Rewrites the project fields of the one row with this id_tab and leaves all other rows alone.
     * An unknown id changes nothing.
     */
    @Query("UPDATE Tabs SET id_project = :newIdProject, project_title = :newProjectTitle WHERE id_tab = :idTab")
    fun updateTabParametrical(idTab: String, newIdProject: String, newProjectTitle: String)
    @Update fun updateTab(tab: Tabs)

    /**
     * Removes every row of the table, whatever any LiveData last delivered.
     */
    @Query("DELETE FROM Tabs")
    fun clearAllTabs()
}
