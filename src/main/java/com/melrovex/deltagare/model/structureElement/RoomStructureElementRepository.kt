/*
 * Stores and reads structure elements through Room. Each write hands its element to a small
 * AsyncTask, which runs the matching StructureElementDao call off the main thread. Each read
 * returns the DAO's LiveData as it is. Tasks started with execute() run in order on AsyncTask's
 * serial executor.
 */
package com.melrovex.deltagare.model.structureElement

import android.os.AsyncTask

import androidx.lifecycle.LiveData

import com.melrovex.kauevent.app.AirCompanionApp

class RoomStructureElementRepository: StructureElementRepository{

    /**
     * The DAO is taken from the app-wide database when the repository is built, so that database
     * must be ready first.
     */
    private val structureElementDao: StructureElementDao =
            AirCompanionApp.database.structureElementDao()

    override fun addStructureElement(structureElement: StructureElement) {
        InsertAsyncTask(structureElementDao).execute(structureElement)
    }
    override fun deleteStructureElement(structureElement: StructureElement) {
        DeleteAsyncTask(structureElementDao).execute(structureElement)
    }
    override fun getStructureElements(idSElement: String): LiveData<StructureElement>?{
        // Room runs this query off the main thread and emits again whenever the table changes. An
        // unknown id emits null.
        return  structureElementDao.getStructureElements(idSElement)
    }
    override fun updateStructure(structureElement: StructureElement) {
        UpdateAsyncTask(structureElementDao).execute(structureElement)
    }
    override fun deleteAllStructuresElements() {
    }

    private class DeleteAsyncTask(private val dao: StructureElementDao) : AsyncTask<StructureElement, Void, Void>() { override fun doInBackground(vararg params: StructureElement): Void? {
        dao.clearStructureElement(params[0])
        return null }
    }

    private class InsertAsyncTask(private val dao: StructureElementDao) : AsyncTask<StructureElement, Void, Void>() { override fun doInBackground(vararg params: StructureElement): Void? {
        dao.insertStructureElement(params[0])
        return null }
    }

    private class UpdateAsyncTask(private val dao: StructureElementDao) : AsyncTask<StructureElement, Void, Void>() { override fun doInBackground(vararg params: StructureElement): Void? {
        dao.updateStructure(params[0])
        return null }
    }
}
