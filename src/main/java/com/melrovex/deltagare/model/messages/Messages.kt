/*
 * Room entity for the messages table, keyed by idMsg; type decides which DAO type query returns
 * it.
 */
package com.melrovex.deltagare.model.messages

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "messages")

data class Messages(
    @PrimaryKey var idMsg: String,
    var id_bubble: String,
    var messageFrom: String,
    var subject: String,
    var body: String,
    var dateTimeCreated: String,
    var type: Int

)
