/*
 * Room-backed project store built like the navigation one. Init takes the DAO from the app's
 * database and opens one shared LiveData of all projects. Reads pass straight to the DAO, and
 * every write runs in its own AsyncTask so it stays off the calling thread, in call order under
 * the default serial executor.
 */
package com.melrovex.deltagare.model.project

import android.os.AsyncTask
import androidx.lifecycle.LiveData
import com.melrovex.kauevent.app.AirCompanionApp

class RoomProjectRepository() : ProjectRepository {
    private val projectDao: ProjectDao
    private val allProjects: LiveData<List<Project>>
    override fun addProject(project: Project) {
        InsertAsyncTask(projectDao).execute(project)
    }

    /**
     * Never returns null itself; the LiveData it returns carries null while no project has that
     * id.
     */
    override fun getProject(idProject: String): LiveData<Project?>? {
        return projectDao.getProject(idProject)
    }

    override fun getAllProjects(): LiveData<List<Project>> {
        return allProjects
    }

    override fun clearProject(project: Project) {
        DeleteAsyncTask(projectDao).execute(project)
    }

    override fun clearAllProjects() {
        // Every stored row, queued after the writes asked for before this call.
        DeleteAllAsyncTask(projectDao).execute()
    }

    override fun updateProject(project: Project) {
        UpdateAsyncTask(
            projectDao
        ).execute(project)
    }

    override fun updateProjectParametrical(
        idProject: String,
        newTitle: String,
        newIcon: String
    ) {

    }

    private class UpdateAsyncTask(private val dao: ProjectDao) :
        AsyncTask<Project?, Void?, Void?>() {
        override fun doInBackground(vararg params: Project?): Void? {
            // The nullable parameter type lets a Project? pass through to the DAO, which updates
            // by id_project and leaves the table unchanged when no row matches.
            dao.updateProject(params[0])
            return null
        }

    }

    private class InsertAsyncTask(private val dao: ProjectDao) :
        AsyncTask<Project, Void?, Void?>() {
        override fun doInBackground(vararg params: Project): Void? {
            dao.insertProject(params[0])
            return null
        }

    }

    private class DeleteAsyncTask(private val dao: ProjectDao) :
        AsyncTask<Project, Void?, Void?>() {
        override fun doInBackground(vararg params: Project): Void? {
            // Deletes each passed project by its primary key; fields other than id_project do not
            // affect the match.
            dao.clearProjects(*params)
            return null
        }

    }

    init {
        projectDao = AirCompanionApp.database.projectDao()
        allProjects = projectDao.getAllProjects()
    }

    private class DeleteAllAsyncTask(private val dao: ProjectDao) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            dao.clearAllProjects()
            return null
        }
    }
}
