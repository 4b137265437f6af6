/*
 * Room DAO for the messages table. Writes run on the caller's thread. Each SELECT returns LiveData
 * that Room refreshes whenever the table changes. The three per-bubble queries differ only in the
 * type value they match.
 */
package com.melrovex.deltagare.model.messages

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface MessagesDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertMessage(message: Messages)

    @Update
    fun updateMessage(message: Messages)

    @Delete
    fun clearMessages(vararg message: Messages)

    /**
     * idMsg is sorted as text, so "9" comes above "10".
     */
    @Query("SELECT * FROM messages ORDER BY idMsg DESC")
    fun getAllMessages(): LiveData<List<Messages>>

    /**
     * Gives the type 1 rows of one bubble, in no set order.
     */
    @Query("SELECT * FROM messages WHERE type =1 AND id_bubble = :idBubble")
    fun getAllEmails(idBubble: String): LiveData<List<Messages>>

    @Query("SELECT * FROM messages WHERE type = 2 AND id_bubble = :idBubble")
    fun getAllNotifications(idBubble: String): LiveData<List<Messages>>

    @Query("SELECT * FROM messages WHERE type = 3 AND id_bubble = :idBubble")
    fun getAllSMS(idBubble: String): LiveData<List<Messages>>

    /**
     * Emits null while no row has this id.
     */
    @Query("SELECT * FROM messages WHERE idMsg=:idMessage")
    fun getMessage(idMessage: String): LiveData<Messages>


    /**
     * newType is bound as text, but the integer type column stores a numeric string such as "2" as
     * the number 2, so the type queries still match it.
     */
    @Query("UPDATE messages SET id_bubble =:newId_bubble,messageFrom=:newMessageFrom,subject=:newSubject,body=:newBody,dateTimeCreated=:newDateTimeCreated,type=:newType WHERE idMsg=:idMsg ")
    fun updateMessageParametrical(
        idMsg: String,
        newId_bubble: String,
        newMessageFrom: String,
        newSubject: String,
        newBody: String,
        newDateTimeCreated: String,
        newType: String
    )

    /**
     * Removes every row of the table, whatever any LiveData last delivered.
     */
    @Query("DELETE FROM messages")
    fun clearAllMessages()
}
