package com.melrovex.deltagare.model.navigation

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomWarnings
import androidx.room.Update
import com.melrovex.deltagare.model.StyleDataClass

/**
 *  Navigation Room's DAO
 */
@Dao
@SuppressWarnings(RoomWarnings.CURSOR_MISMATCH)
interface NavigationDao {

    /**
     * Método que inserta una Navigation en Room
     * @param navigation (Navigation)
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNavigation(navigation: Navigation)

    /**
     * Método que obtiene una Navigation en función del idNavigation
     * @param idActualNavigation idNavigation
     */
    @Query("SELECT * FROM NAVIGATION where actualNavigation = :idActualNavigation")
    fun getNavigation(idActualNavigation: String): LiveData<Navigation>

    /**
     * Método que devuelve todas las navegaciones desde Room
     * @return <Navigation.kt>
     */
    @Query("SELECT * FROM NAVIGATION")
    fun getAllNavigations(): LiveData<List<Navigation>>

    /**
     * Método que actualiza los datos de una navigación desde Room
     * @param navigation (Navigation)
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateNavigation(navigation: Navigation)

    /**
     * Método que actualiza de forma parametrizada de una Navigation
     * @param idSourceOld {idFuenteAntigua}
     * @param newNavigation {nueva navegación}
     * @param newStructure {nueva idEstructura}
     * @param newActualStructure {nueva actualEstructura}
     * @param newLinkedElement {nuevo element}
     * @param newStyle {nuevo estilo}
     */
    @Query("UPDATE NAVIGATION SET actualNavigation = :newNavigation, id_structure = :newStructure, actualStructure = :newActualStructure, linkedElement = :newLinkedElement, style = :newStyle , sebasLinked = :newSLinked where actualNavigation = :idSourceOld")
    fun updateNavigationParametrical(
        idSourceOld: String,
        newNavigation: String,
        newStructure: String,
        newActualStructure: String,
        newLinkedElement: String,
        newStyle: StyleDataClass,
        newSLinked: String
    )

    /**
     * Método que limpia una Navigation desde Room
     * @param navigation (Navigation)
     */
    @Delete
    fun clearNavigation(vararg navigation: Navigation?)

    /**
     * Removes every row of the table, whatever any LiveData last delivered.
     */
    @Query("DELETE FROM NAVIGATION")
    fun clearAllNavigations()
}
