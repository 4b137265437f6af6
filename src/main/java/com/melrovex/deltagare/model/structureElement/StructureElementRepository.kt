/*
 * Contract for adding, updating, deleting and reading structure elements, with reads given as
 * LiveData keyed by element id.
 */
package com.melrovex.deltagare.model.structureElement

import androidx.lifecycle.LiveData

interface StructureElementRepository {

    fun addStructureElement(structureElement: StructureElement)
    fun deleteStructureElement(structureElement: StructureElement)
    fun getStructureElements(idSElement: String): LiveData<StructureElement>?
    fun updateStructure(structureElement: StructureElement)
    fun deleteAllStructuresElements()


}
