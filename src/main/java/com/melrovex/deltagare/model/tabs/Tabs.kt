package com.melrovex.deltagare.model.tabs

import androidx.room.Entity
import androidx.room.PrimaryKey

/****************************************
 * Stores the tabs data classes
 ****************************************/

@Entity
data class Tabs(@PrimaryKey val id_tab: String,
                val id_project: String,
                val project_title: String)
