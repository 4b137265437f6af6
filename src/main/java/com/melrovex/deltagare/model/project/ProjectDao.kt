package com.melrovex.deltagare.model.project

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomWarnings
import androidx.room.Update

/**
 * Project Room DAO
 */
@Dao
@SuppressWarnings(RoomWarnings.CURSOR_MISMATCH)
interface ProjectDao {
    /**
     * Método que inserta un Project en Room
     * @param project (Project.kt)
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertProject(project: Project)

    /**
     * Método que recoge un Project por su id desde Room
     * @param idProject (idProject)
     * @return Project.kt
     */
    @Query("SELECT * FROM PROJECT where id_project = :idProject")
    fun getProject(idProject: String): LiveData<Project?>

    /**
     * Método que retorna todos los Project desde Room
     * @return Project.kt
     */
    @Query("SELECT * FROM PROJECT")
    fun getAllProjects(): LiveData<List<Project>>

    /**
     * Método que actualiza un Project en Room
     * @param project (Project.kt)
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateProject(project: Project?)

    /**
     * Método que actualiza después de ser parametrizado un Project
     * @param idProject (El id del proyecto)
     * @param newTitle (The title of new project)
     * @param newIcon (The icon of new project)
     */
    @Query("UPDATE PROJECT SET title = :newTitle, icon = :newIcon where id_project = :idProject")
    fun updateProjectParametrical(idProject: String, newTitle: String?, newIcon: String?)

    /**
     * Método que borra Projects de Room
     * @param project (Project.kt)
     */
    @Delete
    fun clearProjects(vararg project: Project)

    /**
     * Removes every row of the table, whatever any LiveData last delivered.
     */
    @Query("DELETE FROM PROJECT")
    fun clearAllProjects()
}
