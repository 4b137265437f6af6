/*
 * Shows one row per project, pairing each project with the navigation entry at the same index to
 * get its icon colour and title styling. The row count comes from the projects list only, so the
 * navigation list must hold at least as many entries in the same order, or binding throws
 * IndexOutOfBoundsException. updateProjects replaces both lists and then redraws every row.
 */
package com.melrovex.deltagare.feature.projects

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.IcomoonHelper
import com.melrovex.deltagare.R
import com.melrovex.deltagare.model.navigation.Navigation
import com.melrovex.deltagare.model.project.Project
import com.melrovex.kauevent.app.AirCompanionApp

import org.jetbrains.anko.textColor

/**
 * Both lists are kept by reference, so updateProjects clears and refills the caller's own list
 * objects.
 */
class ProjectsAdapter(private val navigation: MutableList<Navigation>, private val projects: MutableList<Project>, private val clickLister: (Project) -> Unit) : RecyclerView.Adapter<ProjectsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(AirCompanionApp.appContext)
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = inflater.inflate(R.layout.list_item_project, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The same position indexes both lists, so project i is always drawn with navigation i.
        holder.bind(navigation[position], projects[position], clickLister)
    }

    override fun getItemCount(): Int {
        return projects.size
    }

    /**
     * Both lists are refilled before the single notifyDataSetChanged, so no row is bound while one
     * list is new and the other is old.
     */
    fun updateProjects(navigations: List<Navigation>, projects: List<Project>) {
        this.projects.clear()
        this.projects.addAll(projects)
        navigation.clear()
        navigation.addAll(navigations)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var project: Project
        /**
         * Read once per holder, before any bind changes the title, so every later bind can restore
         * the layout's own title colours.
         */
        private val titleColors = itemView.findViewById<TextView>(R.id.textViewProjectTitle)!!.textColors

        fun bind(navigation: Navigation, project: Project, clickListener: (Project) -> Unit) {
            this.project = project
            // Character.toChars returns two chars for code points above U+FFFF, so icon glyphs
            // outside the basic plane still become one valid string.
            itemView.findViewById<TextView>(R.id.textViewIcon)!!.text = String(Character.toChars(IcomoonHelper().unicodeForString(project.icon)))
            // mainColor is stored without a leading '#', so "FF0000" becomes "#FF0000".
            // Color.parseColor throws IllegalArgumentException for anything that is not a valid
            // hex colour.
            itemView.findViewById<TextView>(R.id.textViewIcon)!!.textColor = Color.parseColor("#" + navigation.style.mainColor)
            itemView.findViewById<TextView>(R.id.textViewProjectTitle)!!.text = project.title
            // The title turns black only when textColor is set and is not "transparent"; else it
            // keeps the layout's colour.
            itemView.findViewById<TextView>(R.id.textViewProjectTitle)!!.setTextColor(titleColors)
            // Holders are recycled, so without the reset above, a title turned black for one
            // project would stay black on a later row whose style has no textColor.
            if (navigation.style.textColor.isNotEmpty()) {
                if (navigation.style.textColor != "transparent") {
                    itemView.findViewById<TextView>(R.id.textViewProjectTitle)!!.textColor = Color.parseColor("#000000")
                }
            }
            itemView.findViewById<TextView>(R.id.textViewProjectTitle)!!.typeface = BrandedApp.instance.newFont

            // The listener is replaced on each bind and captures this bind's project, so a
            // recycled row never reports the project it showed before.
            itemView.setOnClickListener { clickListener(project) }
        }
    }
}
