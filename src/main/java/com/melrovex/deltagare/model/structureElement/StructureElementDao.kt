/*
 * Room DAO for the StructureElement table, whose name Room takes from the entity class.
 */
package com.melrovex.deltagare.model.structureElement

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface StructureElementDao{
    /**
     * With REPLACE, inserting an id_element that already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) fun insertStructureElement(structureElement: StructureElement)
    @Update(onConflict = OnConflictStrategy.REPLACE) fun updateStructure(structureElement: StructureElement)
    /**
     * Delete matches rows on the primary key only.
     */
    @Delete fun clearStructureElement(structureElement: StructureElement)
    @Query("SELECT * FROM StructureElement WHERE id_element = :idElement")
    fun getStructureElements(idElement: String): LiveData<StructureElement>?
    @Query("DELETE FROM StructureElement") fun deleteAllStructuresElements()
}
