/*
 * Contract for storing and reading messages. The getters return LiveData, so results arrive
 * asynchronously and update when the data changes. Add, update and clear return nothing and give
 * no sign of whether the write happened.
 */
package com.melrovex.deltagare.model.messages

import androidx.lifecycle.LiveData

interface MessagesRepository{
    fun addMessage(message: Messages)
    fun updateMessage(message: Messages)
    fun getMessage(idMessage:String):LiveData<Messages>
    fun getAllMessages():LiveData<List<Messages>>
    fun getAllEmails(idBubble: String):LiveData<List<Messages>>
    fun getAllNotifications(idBubble: String):LiveData<List<Messages>>
    fun getAllSMS(idBubble: String):LiveData<List<Messages>>
    fun clearMessage(message:Messages)
    fun clearAllMessages()
    fun updateMessageParametrical(
        idMsg: String,
        newId_bubble: String,
        newMessageFrom: String,
        newSubject: String,
        newBody: String,
        newDateTimeCreated: String,
        newType: String

    )
}
