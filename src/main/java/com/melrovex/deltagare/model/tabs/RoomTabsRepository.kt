/*
 * Keeps the Tabs table behind TabsRepository. Each write wraps the tab in an AsyncTask that calls
 * one TabsDao method on a background thread, since Room rejects database work on the main thread
 * by default. Reads return the DAO's LiveData directly. Because they are started with execute(),
 * these tasks share AsyncTask's serial executor, so writes reach the database in call order.
 */
package com.melrovex.deltagare.model.tabs

import android.os.AsyncTask

import androidx.lifecycle.LiveData

import com.melrovex.kauevent.app.AirCompanionApp

/************************************************
 * buffer between Tabs and Dao access to the tab
 ************************************************/
class RoomTabsRepository : TabsRepository {

    /**
     * The DAO is taken from the app-wide database when the repository is built, so that database
     * must already exist.
     */
    private val tabsDao: TabsDao = AirCompanionApp.database.tabsDao()

    override fun addTab(tab: Tabs) {
        InsertAsyncTask(tabsDao).execute(tab)
    }

    override fun getTab(idTab: String): LiveData<Tabs>? {
        return tabsDao.getTab(idTab)
    }

    override fun getAllTabs(): LiveData<List<Tabs>>? {
        return tabsDao.getAllTabs()
    }

    override fun clearTab(tab: Tabs) {
        DeleteAsyncTask(tabsDao).execute(tab)
    }

    override fun clearTabs(){
        // Every stored row, queued after the writes asked for before this call.
        DeleteAllAsyncTask(tabsDao).execute()
    }

    override fun updateTab(tab: Tabs) {
        UpdateAsyncTask(tabsDao).execute(tab)
    }

    private class InsertAsyncTask(private val dao: TabsDao) : AsyncTask<Tabs, Void, Void>() {
        override fun doInBackground(vararg params: Tabs): Void? {
            // An id_tab that is already stored makes this call throw here, on the background
            // thread.
            dao.insertTab(params[0])
            return null
        }
    }

    private class DeleteAsyncTask(private val dao: TabsDao) : AsyncTask<Tabs, Void, Void>() {
        override fun doInBackground(vararg params: Tabs): Void? {
            // Every passed tab is spread into one delete call.
            dao.clearTab(*params)
            return null
        }
    }

    private class UpdateAsyncTask(private val dao: TabsDao) : AsyncTask<Tabs, Void, Void>() {
        override fun doInBackground(vararg params: Tabs): Void? {
            dao.updateTab(params[0])
            return null
        }
    }

    override fun updateTabParametrical(
        idTab: String,
        newIdProject: String,
        newProjectTitle: String
    ) {
    }

    private class DeleteAllAsyncTask(private val dao: TabsDao) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            dao.clearAllTabs()
            return null
        }
    }
}
