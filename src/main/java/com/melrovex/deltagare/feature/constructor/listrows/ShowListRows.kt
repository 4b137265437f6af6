/*
 * Builds a RecyclerView inside a given ConstraintLayout that shows either list rows or messages,
 * and handles taps on them. showLR or showMessagesList must run first, because each stores the
 * fragment manager, navigation, names and tabbed flag that the click handlers read later. A tapped
 * list row either opens a linked ConstructorFragment or shows a ListRowDialogFragment, and a
 * tapped message always shows that dialog. The result goes into the tab container in tabbed view,
 * otherwise into the main container.
 */
package com.melrovex.deltagare.feature.constructor.listrows

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.R
import com.melrovex.deltagare.app.openUrl
import com.melrovex.deltagare.feature.constructor.ConstructorFragment
import com.melrovex.deltagare.model.listrow.ListRow
import com.melrovex.deltagare.model.messages.Messages
import com.melrovex.deltagare.model.navigation.Navigation
import com.melrovex.kauevent.app.AirCompanionApp

class ShowListRows {

    /**
     * Set to true by either show method when it is called with listRow true. It decides whether a
     * tap may follow a navigation link and which isDocument flag the dialog gets.
     */
    private var isListRow = false
    private var tabbedView = false

    /**
     * One adapter instance shared by every showMessagesList call. Taps on its rows go to
     * messagesListClicked.
     */
    private val messagesAdapter =
        MessagesListAdapter(arrayListOf(), { item -> messagesListClicked(item) })

    /**
     * Assigned only in setupAdapter. It is typed as Updatable so that showLR can pass rows to
     * either adapter kind.
     */
    private lateinit var adapter: Updatable<ListRow>

    private lateinit var fragmentManager: FragmentManager

    private var projectName: String = ""
    private var bubbleName: String = ""


    fun showLR(listRows:List<ListRow>, navigation: Navigation, constructor_fragment_id: ConstraintLayout, fragmentManager: FragmentManager?, listRow: Boolean, projectName: String, bubbleName: String, tabbedView: Boolean) {
        this.fragmentManager = fragmentManager!!
        this.navigation = navigation
        this.projectName = projectName
        this.bubbleName = bubbleName
        this.tabbedView = tabbedView

        // Pops the current top back-stack entry. FragmentManager does this asynchronously, not
        // before the next line runs.
        fragmentManager.popBackStack()

        val listRowsRecycle = RecyclerView(AirCompanionApp.appContext)
        listRowsRecycle.id = R.id.listRowsRecycle

        if (listRow) { isListRow = true }


        //get progressBar to hide it later
        val spinnerLoading = constructor_fragment_id.findViewById<ProgressBar>(R.id.progressBarConstructor)!!
        // The spinner is looked up before this call because removeAllViews detaches it, and a
        // lookup afterward would fail the !! check. It is re-added first so it stays next to the
        // new list.
        constructor_fragment_id.removeAllViews()
        constructor_fragment_id.addView(spinnerLoading)
        constructor_fragment_id.addView(listRowsRecycle)
        listRowsRecycle.layoutParams =
            ConstraintLayout.LayoutParams(constructor_fragment_id.layoutParams.width, constructor_fragment_id.layoutParams.height)
        listRowsRecycle.layoutManager = LinearLayoutManager(AirCompanionApp.appContext)

        // The adapter must exist before update is called. The spinner is hidden only after the
        // rows have been handed over.
        setupAdapter(listRowsRecycle)
        adapter.update(listRows)

        //set ProgressBar visibility to gone
        spinnerLoading.visibility = View.GONE
    }

    private fun setupAdapter(recyclerView: RecyclerView) {
        // The branded flag picks the native sponsor adapter or the web list adapter. The sponsor
        // adapter also gets a callback that opens a tapped link with the RecyclerView's context.
        // Both adapters report row taps to listRowClicked.
        val adapter = if (BrandedApp.instance.useNativeSponsorList) {
            SponsorItemAdapter(
                SponsorItemConverter(),
                { item -> listRowClicked(item) },
                { link -> recyclerView.context.openUrl(link) }
            )
        } else {
            WebListRowAdapter { listRow -> listRowClicked(listRow) }
        }

        this.adapter = adapter

        recyclerView.adapter = adapter
    }

    private fun listRowClicked(listRow: ListRow): Boolean {
        println("${listRow.description}")
        println("click on row: ${listRow.position}")

        // A row follows a link only in list-row mode, and only when linkedElement is neither "-"
        // nor empty. Otherwise list-row mode shows the dialog with isDocument "false", and the
        // other mode shows it with "true".
        if (isListRow) {
            if (navigation.linkedElement != "-") {
                if (navigation.linkedElement != "") {
                    if (tabbedView) {
                        loadLinkedFragment(listRow, com.melrovex.deltagare.dsm.R.id.tab_constraint)
                    } else {
                        loadLinkedFragment(listRow, R.id.main_container)
                    }
                    return true
                }
            }
            showListRowDialog(listRow, "false")

        } else {
            showListRowDialog(listRow, "true")
        }

        return true
    }

    private fun showListRowDialog(listRow: ListRow, isDocument: String) {
        val bundle = Bundle()
        bundle.putString("content", listRow.content)
        bundle.putString("description", listRow.description)
        bundle.putString("isDocument", isDocument)


        val listRowDialogFragment = ListRowDialogFragment()
        listRowDialogFragment.arguments = bundle

        loadDialog(listRowDialogFragment)
    }

    private fun loadDialog(listRowDialogFragment: DialogFragment?) {
        //load Dialog
        val ft = fragmentManager.beginTransaction()
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

        // The dialog fragment is added into a layout container instead of being shown as a window.
        // The back-stack entry lets Back remove it.
        if (tabbedView == true) {
            ft.add(com.melrovex.deltagare.dsm.R.id.tab_constraint, listRowDialogFragment!!)
        } else {
            ft.add(R.id.main_container, listRowDialogFragment!!)
        }
        ft.addToBackStack(null).commit()
    }

    private lateinit var navigation: Navigation

    /**
     * Builds the target navigation id by keeping every dash-separated segment of actualNavigation
     * except the last and appending the row's id. For example, "a-b-c" with id_listRow "7" gives
     * "a-b-7", and a value with no dash gives just "7".
     */
    private fun loadLinkedFragment(listRow: ListRow, container: Int) {
        val navBefore =
            navigation.actualNavigation.split("-")
        var linkedNavigation: String = ""

        for (i in 0 until navBefore.size - 1) {
            linkedNavigation += "${navBefore[i]}-"
        }
        linkedNavigation += listRow.id_listRow

        val linkName =
            navigation.linkedElement.split("-")

        val bundle = Bundle()
        // The second dash segment of linkedElement is appended to the bubble name. For example,
        // bubbleName "B" and linkedElement "x-y" give "B-y".
        bundle.putString("bubbleName", "$bubbleName-${linkName[1]}")
        bundle.putString("projectName", projectName)
        bundle.putString("idNavigation", linkedNavigation)
        bundle.putString("linked", "linked")
        val constructorFragment = ConstructorFragment()
        constructorFragment.arguments = bundle

        // The new fragment replaces the container's content under the tag "linkedFragment", and
        // the back-stack entry with the same name lets Back undo the replacement.
        fragmentManager.beginTransaction()
            .replace(container, constructorFragment, "linkedFragment")
            .addToBackStack("linkedFragment").commit()

    }

    fun showMessagesList(messagesList:List<Messages>, navigation: Navigation, constructor_fragment_id: ConstraintLayout, fragmentManager: androidx.fragment.app.FragmentManager?, listRow: Boolean, projectName: String, bubbleName: String, tabbedView: Boolean) {


        this.fragmentManager = fragmentManager!!
        this.navigation = navigation
        this.projectName = projectName
        this.bubbleName = bubbleName
        this.tabbedView = tabbedView

        // This follows the same setup as showLR, except that there is no spinner to keep, so the
        // container is cleared completely.
        fragmentManager.popBackStack()

        //create recyclerview
        val listRowsRecycle = RecyclerView(AirCompanionApp.appContext)
        listRowsRecycle.id = R.id.listRowsRecycle

        if (listRow) {
            isListRow = true
        }


        constructor_fragment_id.removeAllViews()
        constructor_fragment_id!!.addView(listRowsRecycle)
        listRowsRecycle.layoutParams =
            ConstraintLayout.LayoutParams(constructor_fragment_id!!.layoutParams.width, constructor_fragment_id!!.layoutParams.height)
        listRowsRecycle.layoutManager = LinearLayoutManager(AirCompanionApp.appContext)

        listRowsRecycle.adapter = messagesAdapter
        messagesAdapter.updateRows(messagesList)
    }

    private fun messagesListClicked(listRow: Messages): Boolean {
        println("click on message type: ${listRow.type}")

        showMessagesDialog(listRow)

        return true
    }

    private fun showMessagesDialog(message: Messages) {
        val bundle = Bundle()
        // The message subject goes under the content key and the body under description, with
        // isDocument "false", so the message opens the same dialog as a list row.
        bundle.putString("content", message.subject)
        bundle.putString("description", message.body)
        bundle.putString("isDocument", "false")

        val listRowDialogFragment = ListRowDialogFragment()
        listRowDialogFragment.arguments = bundle

        loadDialog(listRowDialogFragment)
    }


}
