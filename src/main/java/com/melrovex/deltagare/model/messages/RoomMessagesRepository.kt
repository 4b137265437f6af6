/*
 * Implements the message repository over the app database's MessagesDao. Every getter passes the
 * DAO's LiveData straight back. Add, update and the clear methods each start an AsyncTask whose
 * doInBackground makes a single DAO call. execute uses AsyncTask's shared serial executor, so
 * these writes run one at a time in call order. Each method returns before its write has run.
 */
package com.melrovex.deltagare.model.messages

import android.os.AsyncTask
import androidx.lifecycle.LiveData
import com.melrovex.kauevent.app.AirCompanionApp

class RoomMessagesRepository : MessagesRepository {
    /**
     * Read once, when the repository is constructed.
     */
    private val messagesDao = AirCompanionApp.database.messagesDao()

    override fun addMessage(message: Messages) {
        InsertAsyncTask(messagesDao).execute(message)
    }

    override fun getMessage(idMessage: String): LiveData<Messages> {
            return messagesDao.getMessage(idMessage)
    }

    override fun getAllMessages(): LiveData<List<Messages>> {
        return messagesDao.getAllMessages()
    }

    override fun getAllEmails(idBubble: String): LiveData<List<Messages>> {
        return messagesDao.getAllEmails(idBubble)
    }

    override fun getAllNotifications(idBubble: String): LiveData<List<Messages>> {
        return  messagesDao.getAllNotifications(idBubble)
    }

    override fun getAllSMS(idBubble: String): LiveData<List<Messages>> {
        return messagesDao.getAllSMS(idBubble)
    }

    override fun clearMessage(message: Messages) {
        // Deletes by primary key, so only idMsg has to match the stored message.
        DeleteAsyncTask(messagesDao).execute(message)
    }

    override fun clearAllMessages() {
        // Every stored row, queued after the writes asked for before this call.
        DeleteAllAsyncTask(messagesDao).execute()
    }

    override fun updateMessage(message: Messages) {
        UpdateAsyncTask(messagesDao).execute(message)
    }

    override fun updateMessageParametrical(
        idMsg: String,
        newId_bubble: String,
        newMessageFrom: String,
        newSubject: String,
        newBody: String,
        newDateTimeCreated: String,
        newType: String
    ) {

    }


    private class UpdateAsyncTask(private val dao: MessagesDao) :
        AsyncTask<Messages, Void?, Void?>() {

        override fun doInBackground(vararg params: Messages): Void? {
            // Only the first message given is updated; if its idMsg is not stored, nothing
            // changes.
            dao.updateMessage(params[0])
            return null
        }
    }

    private class InsertAsyncTask(private val messagesDao: MessagesDao) :
        AsyncTask<Messages, Void?, Void?>() {
        override fun doInBackground(vararg messages: Messages): Void? {
            // Under IGNORE an existing idMsg leaves the stored message as it is instead of
            // replacing it.
            messagesDao.insertMessage(messages[0])
            return null
        }

    }

    private class DeleteAsyncTask(private val dao: MessagesDao) :
        AsyncTask<Messages, Void?, Void?>() {
        override fun doInBackground(vararg params: Messages): Void? {
            // All messages given to execute go to one delete call.
            dao.clearMessages(*params)
            return null
        }
    }

    private class DeleteAllAsyncTask(private val dao: MessagesDao) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            dao.clearAllMessages()
            return null
        }
    }
}
