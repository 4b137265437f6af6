/*
 * Contract for Project storage: reads return LiveData and writes return nothing. getProject's
 * result type allows both a null LiveData and a null project inside it.
 */
package com.melrovex.deltagare.model.project

import androidx.lifecycle.LiveData

interface ProjectRepository {
    fun addProject(project: Project)
    fun getProject(idProject: String): LiveData<Project?>?
    fun getAllProjects(): LiveData<List<Project>>
    fun clearProject(project: Project)
    fun clearAllProjects()
    fun updateProject(project: Project)
    fun updateProjectParametrical(
        idProject: String,
        newTitle: String,
        newIcon: String
    )
}
