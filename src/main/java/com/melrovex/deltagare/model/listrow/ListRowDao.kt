/*
 * Room DAO for the listrows table. The insert, update and delete calls run on the caller's thread.
 * The two SELECT methods return LiveData that Room queries again whenever the table changes.
 */
package com.melrovex.deltagare.model.listrow

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ListRowDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertListRow(listRow: ListRow)

    @Update
    fun updateListRow(listRow: ListRow)

    /**
     * id_listRow is text, so rows sort as strings: "9" comes before "10" in this descending order.
     */
    @Query("SELECT * FROM listrows ORDER BY id_listRow DESC")
    fun getAllListRows(): LiveData<List<ListRow>>

    /**
     * Gives one bubble's rows in text order of id; position plays no part in the sorting.
     */
    @Query("SELECT * FROM listrows WHERE id_bubble = :idBubble ORDER BY id_listRow ASC")
    fun getBubbleListRow(idBubble: String): LiveData<List<ListRow>>

    /**
     * Each row is matched by primary key only, and rows not in the table are passed over.
     */
    @Delete
    fun clearListRow(vararg listRow: ListRow)

    @Query("DELETE FROM listrows WHERE id_bubble = :idBubble")
    fun clearBubbleListRow(idBubble: String)

    @Query("UPDATE listRows SET position =:newPosition,content=:newContent,description=:newDescription WHERE id_listRow=:idListRow ")
    fun updateListRowParametrical(
        idListRow: String,
        newPosition: Int,
        newContent: List<String>,
        newDescription: String
    )

    /**
     * Removes every row of the table, whatever any LiveData last delivered.
     */
    @Query("DELETE FROM listrows")
    fun clearAllListRows()
}
