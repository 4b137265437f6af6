/*
 * Room-backed Navigation store: init takes the DAO from the app's database and opens one LiveData
 * over all rows. Reads go straight to the DAO and return LiveData that Room refreshes when the
 * table changes. Each write wraps its DAO call in a new AsyncTask so it runs off the calling
 * thread. AsyncTask.execute must be called on the main thread.
 */
package com.melrovex.deltagare.model.navigation

import android.os.AsyncTask
import androidx.lifecycle.LiveData
import com.melrovex.deltagare.model.StyleDataClass
import com.melrovex.kauevent.app.AirCompanionApp

class RoomNavigationRepository() : NavigationRepository {
    private val navigationDao: NavigationDao
    /**
     * Created once in init and handed to every caller, so all observers share one query.
     */
    private val allNavigations: LiveData<List<Navigation>>

    override fun addNavigation(navigation: Navigation) {
        // Under the REPLACE conflict rule, a row with the same actualNavigation is overwritten
        // rather than rejected.
        InsertAsyncTask(navigationDao).execute(navigation)
    }

    /**
     * Each call builds a new LiveData, which emits null while no row has that key.
     */
    override fun getNavigation(idSource: String): LiveData<Navigation> {
        return navigationDao.getNavigation(idSource)
    }

    override fun getAllNavigations(): LiveData<List<Navigation>> {
        return allNavigations
    }

    override fun clearNavigation(navigation: Navigation) {
        DeleteAsyncTask(navigationDao).execute(navigation)
    }

    override fun clearAllNavigations() {
        // Every stored row, queued after the writes asked for before this call.
        DeleteAllAsyncTask(navigationDao).execute()
    }

    override fun updateNavigation(navigation: Navigation) {
        UpdateAsyncTask(navigationDao).execute(navigation)
    }

    override fun updateNavigationParametrical(
        idSourceOld: String,
        newNavigation: String,
        newStructure: String,
        newActualStructure: String,
        newLinkedElement: String,
        newStyle: StyleDataClass,
        newSLinked : String
    ) {

    }


    private class UpdateAsyncTask(private val dao: NavigationDao) :
        AsyncTask<Navigation, Void?, Void?>() {
        override fun doInBackground(vararg params: Navigation): Void? {
            // Only the first argument is used. The update matches by primary key and changes
            // nothing when no row has that key.
            dao.updateNavigation(params[0])
            return null
        }

    }

    private class InsertAsyncTask  (private val dao: NavigationDao) :
        AsyncTask<Navigation, Void?, Void?>() {
        override fun doInBackground(vararg params: Navigation): Void? {
            dao.insertNavigation(params[0])
            return null
        }

    }

    private class DeleteAsyncTask(private val dao: NavigationDao) :
        AsyncTask<Navigation, Void?, Void?>() {
        override fun doInBackground(vararg params: Navigation): Void? {
            // Spreads every argument into the DAO, which deletes rows by primary key.
            dao.clearNavigation(*params)
            return null
        }

    }

    /**
     * Constructor que inicia los repositorios
     */
    init {
        navigationDao = AirCompanionApp.database.navigationDao()
        allNavigations = navigationDao.getAllNavigations()
    }

    private class DeleteAllAsyncTask(private val dao: NavigationDao) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            dao.clearAllNavigations()
            return null
        }
    }
}
