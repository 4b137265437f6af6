/*
 * Lists the user's projects and opens a chosen project's bubble screen, talking to
 * ProjectsViewModel only through LiveData observers. On view creation it fetches the user's
 * projects from the server and saves them. Two observers, one on projects and one on navigations,
 * fill the adapter only when both lists are present, the navigations cover every project and the
 * project count equals numProjects. A click loads that project's navigation, fetches and saves its
 * bubbles while getBubblesOnce is set, then waits on the stored bubbles until their count matches
 * numBubbles before showing BubbleFragment. Server failures share one pattern: a connection error
 * shows a dialog, a 401 refreshes the token and refetches projects, and a 204 shows the empty-list
 * text.
 */
package com.melrovex.deltagare.feature.projects

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.CredentialHelper
import com.melrovex.deltagare.R
import com.melrovex.deltagare.app.setupMenu
import com.melrovex.deltagare.feature.bubbles.BubbleFragment
import com.melrovex.deltagare.feature.signin.SignInFragment
import com.melrovex.deltagare.feature.splash.SplashActivity
import com.melrovex.deltagare.model.Either
import com.melrovex.deltagare.model.Status
import com.melrovex.deltagare.model.bubble.Bubble
import com.melrovex.deltagare.model.navigation.Navigation
import com.melrovex.deltagare.model.project.Project
import com.melrovex.kauevent.app.AirCompanionApp
import com.google.android.material.appbar.MaterialToolbar
import org.json.JSONArray
import org.json.JSONObject

@Suppress("DEPRECATION")
class ProjectsFragment : Fragment() {
    /**
     * Starts with two empty lists; checkUpdatedData, onPause and onResume later push navigations
     * and projects in, and a row click runs projectClicked for that row's project.
     */
    private val projectAdapter = ProjectsAdapter(arrayListOf(), arrayListOf()) { project: Project ->
        projectClicked(project = project)
    }
    private lateinit var viewModel: ProjectsViewModel
    /**
     * Set by the observers in updateProjects and navigations; until both have run, reading these
     * throws UninitializedPropertyAccessException, which onPause, onResume and both observers
     * catch.
     */
    private lateinit var allProjects: List<Project>
    private lateinit var allNavigations: List<Navigation>
    private var isFromBubble = false
    /**
     * When true, projectClicked opens the bubbles as soon as the project's navigation arrives,
     * with no bubble fetch; set in onViewCreated when a last project is stored.
     */
    private var userIsInBubble = false
    /**
     * Expected project count, seeded from prefs when nonzero and replaced by each server result's
     * length; the adapter is only filled when the stored project list has exactly this size.
     */
    private var numProjects = 0
    /**
     * Stays -1 until callBubblesObservable stores the server's bubble count, so getBubbles cannot
     * match any list size before that fetch succeeds.
     */
    private var numBubbles = -1
    /**
     * Lets the exact-size branch of getBubbles navigate at most once; cleared after any navigation
     * from getBubbles.
     */
    private var bubbleLoaded = true
    /**
     * While true, a project click fetches and saves its bubbles from the server; cleared after a
     * successful fetch or when a last project is restored, and re-armed once by getBubbles when
     * the stored bubble list is empty.
     */
    private var getBubblesOnce = true
    /**
     * Limits that re-arming of getBubblesOnce to once per fragment instance.
     */
    private var recallOnce = true

    // This fragment shows all projects for the user

    val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()
        ) { isGranted -> }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_projects, container, false)
        viewModel = ViewModelProviders.of(this).get(ProjectsViewModel::class.java)
        backButtonToSignIn(view)
        isFromBubble = false
        // rememberMe is force-unwrapped, so it must already be stored; push registration runs only
        // when it is true.
        val remember = CredentialHelper().rememberMe!!
        if (remember) {
            viewModel.registerPushNotifications().observe(this.viewLifecycleOwner) { either: Either<JSONObject>? ->
                if (either!!.status !== Status.SUCCESS || either.data == null) {
                    // On failure, data is a JSONObject with an "error" entry. It is matched
                    // against the string "Connection Error" or the number 401; any other value,
                    // or no data, shows the generic dialog.
                    val error: Any? =
                        either.data?.let { JSONObject(it.toString()).get("error") }
                    when (error) {
                        "Connection Error" -> { showConnectionErrorDialog() }
                        // After a successful refresh, refreshTokenObservable refetches the
                        // projects; the push registration itself is not repeated.
                        401 -> { refreshTokenObservable() }
                        else -> { showConnectionErrorDialog() }
                    }
                }
            }
        }

        // A null or 0 stored count leaves numProjects at 0; any other value lets the adapter check
        // match stored projects before callBookingsObservable replaces the count.
        val prefsNumOfProj = CredentialHelper().numberOfProjects
        if (prefsNumOfProj != null && prefsNumOfProj != 0) {
            numProjects = CredentialHelper().numberOfProjects!!
        }

        return view
    }

    /**
     * Reads the toolbar through requireView, so it can only run once the view exists;
     * onViewCreated calls it first.
     */
    private fun setupToolbar() {
        if (BrandedApp.instance.useActionbarLogo) {
            requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.logo =
                ContextCompat.getDrawable(requireContext(), R.drawable.actionbar_logo)
        } else {
            requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.title = BrandedApp.instance.titleForLoginProjects
        }

        requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
            logout()
        }

        requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.setupMenu(
            R.menu.menu_projects
        ) { menuItem: MenuItem ->
            when (menuItem.itemId) {
                // Refresh shows the progress overlay and refetches projects; checkUpdatedData or
                // noContent hides the overlay again.
                R.id.action_refresh -> {
                    requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBar)!!.visibility = View.VISIBLE
                    callBookingsObservable()
                    true
                }
                else -> false
            }
        }
    }

    private fun checkPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; runs on every onResume.
        if (Build.VERSION.SDK_INT >= 33) {
            // The grant state returned here is discarded, so the launch below depends only on the
            // rationale flag.
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            )
            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // The registered ActivityResultCallback gets the result of this request.
                requestPermissionLauncher.launch(
                    Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

        /**
         * The root view is made focusable and focused so its key listener receives the back key;
         * back is consumed on key-up and turned into logout rather than popping the back stack.
         */
        private fun backButtonToSignIn(view: View) {
            view.isFocusableInTouchMode = true
            view.requestFocus()
            view.setOnKeyListener {
                    _: View?, keyCode: Int, event: KeyEvent ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    logout()
                    return@setOnKeyListener true
                }
                false
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            setupToolbar()

            requireView().findViewById<RecyclerView>(R.id.projectRecycleView)!!.apply {
                layoutManager = LinearLayoutManager(AirCompanionApp.appContext)
            }

            requireView().findViewById<RecyclerView>(R.id.projectRecycleView)!!.adapter = projectAdapter

            // The overlay stays up until checkUpdatedData finds stored projects or noContent runs.
            requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBar)!!.visibility = View.VISIBLE

            // Starts the server fetch; the result is saved through the view model, and the
            // observers registered below can fire in either order, so each checks both lists.
            callBookingsObservable()
            // With a stored last project the user goes straight back into it: getBubblesOnce is
            // cleared so no bubble fetch runs, and userIsInBubble makes projectClicked open
            // BubbleFragment once the navigation arrives. The Project is rebuilt from the stored
            // id and name with an empty third argument.
            val prefsLastProjectId = CredentialHelper().lastProject
            if (!prefsLastProjectId.isNullOrEmpty()) {
                getBubblesOnce = false
                userIsInBubble = true
                projectClicked(Project(CredentialHelper().lastProject!!, CredentialHelper().lastProjectName!!, ""))
            }

            // Get all the projects
            updateProjects()
            // Get all the navigations
            navigations()
        }

    override fun onPause() {
        super.onPause()
        // Inform the project adapter about new updates
        try {
            // While paused the adapter gets an empty project list, and onResume puts allProjects
            // back; if allNavigations is unset, the access throws before the call and the catch
            // skips it.
            projectAdapter.updateProjects(allNavigations, listOf())
        } catch (e: UninitializedPropertyAccessException) {
        }
    }

    override fun onResume() {
        super.onResume()
        checkPermission()
        try {
            projectAdapter.updateProjects(allNavigations, allProjects)
        } catch (e: UninitializedPropertyAccessException) {
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("fragment", "projects")
    }

    // This function is called when project is clicked
    private fun projectClicked(project: Project) {
        try {
            // Shows the overlay and disables list clicks while the navigation and bubbles load.
            requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBar)!!.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.projectRecycleView)!!.isClickable = false
        } catch (e: IllegalStateException) {
            // The view may not be available, just ignore
        }

        // Each call adds another observer for the view lifecycle, which runs again on every
        // emission; null emissions are ignored.
        viewModel.getNavigation(project.id_project).observe(this.viewLifecycleOwner) { navigation ->
            if (navigation != null) {
                if (userIsInBubble) {
                    goToProjectBubbles(project, navigation)
                } else {
                    // While getBubblesOnce is set, the bubbles are fetched and saved and the
                    // project is requested; getBubbles is attached in both cases to wait on the
                    // stored bubbles.
                    if (getBubblesOnce) {
                        // Get and save all contents and data of project clicked
                        callBubblesObservable(project.id_project, navigation)
                        viewModel.getProject(project.id_project)
                    }
                    getBubbles(project, navigation)
                }
            }
        }
    }

    // Opens the project's bubbles once the expected number of bubbles is stored
    private fun getBubbles(project: Project, navigation: Navigation) {
        viewModel.getAllBubblesLiveData().observe(this.viewLifecycleOwner) { list: List<Bubble>? ->
            if (list != null) {
                // With numBubbles 5, a list of 7 with 5 visible gives correctSize 5 and navigates;
                // a list of exactly 5 skips the visible count, gets 0, and navigates through the
                // size branch if bubbleLoaded is still set. With numBubbles 0 an empty list gives
                // 0 == 0 and navigates.
                val correctSize = if (list.size > numBubbles) getCorrectSize(list) else 0
                if (correctSize == numBubbles) {
                    goToProjectBubbles(project, navigation)
                    bubbleLoaded = false
                } else if (list.size == numBubbles) {
                    if (bubbleLoaded) {
                        goToProjectBubbles(project, navigation)
                        bubbleLoaded = false
                    }
                } else if (list.isEmpty()) {
                    if (recallOnce) {
                        getBubblesOnce = true
                        recallOnce = false
                    }
                }
            }
        }
    }

    /**
     * Counts bubbles whose visibility flag is true; an empty list gives 0.
     */
    private fun getCorrectSize(list: List<Bubble>): Int {
        var size = 0
        // Get visible bubbles
        for (i in list.indices) {
            if (list[i].visibility) {
                size += 1
            }
        }
        return size
    }

    private fun goToProjectBubbles(project: Project, navigation: Navigation) {
        // BubbleFragment receives the project id, title and the navigation's main style under
        // idProject, projectName and bubbleStyle, replacing main_container and adding a back stack
        // entry under the tag bubble.
        val bubbleStyle = navigation.style.mainStyle
        val bundle = Bundle()
        bundle.putString("idProject", project.id_project)
        bundle.putString("projectName", project.title)
        bundle.putString("bubbleStyle", bubbleStyle)
        fragmentReplace(BubbleFragment(), "bubble", bundle, true, R.id.main_container)
    }

    // This is called when user chooses to logout, so we clear all the email/passwords
    private fun logout() {
        // Remove tokens from push notifications
        viewModel.unregisterPushNotifications().observe(this) { either: Either<JSONObject>? ->
            if (either!!.status !== Status.SUCCESS || either.data == null) {
                val error: Any? =
                    either.data?.let { JSONObject(it.toString()).get("error") }
                when (error) {
                    "Connection Error" -> { showConnectionErrorDialog() }
                    // After a successful refresh the projects are refetched; the logout itself is
                    // not repeated.
                    401 -> { refreshTokenObservable() }
                    else -> { showConnectionErrorDialog() }
                }
                return@observe
            } else {
                // Only a successful unregister clears stored data and swaps in SignInFragment; any
                // failure keeps the user on this screen.
                cleanAll()
                requireFragmentManager().beginTransaction().replace(
                    R.id.main_container,
                    SignInFragment()
                )
                    .commit()
            }
        }
    }

    private fun updateProjects() {
        viewModel.getAllProjectsLiveData().observe(viewLifecycleOwner) { list: List<Project>? ->
            if (list != null) {
                allProjects = list
                try {
                    // Example with numProjects 3: three projects and two navigations wait; a later
                    // navigations emission of four fills the adapter with the first three.
                    // navigations() runs the same check, so whichever list arrives last triggers
                    // the update.
                    if (allNavigations.size >= allProjects.size) {
                        if (allProjects.size == numProjects) {
                            checkUpdatedData()
                        }
                    }
                } catch (e: UninitializedPropertyAccessException) {
                }
            }
        }
    }

    private fun navigations() {
        viewModel.getAllNavigationsLiveData().observe(this.viewLifecycleOwner) { list: List<Navigation>? ->
            if (list != null) {
                allNavigations = list
                try {
                    if (allNavigations.size >= allProjects.size) {
                        if (allProjects.size == numProjects) {
                            checkUpdatedData()
                        }
                    }
                } catch (e: UninitializedPropertyAccessException) {
                }
            }
        }
    }

    // Small function to make sure navigations and projects have the same size
    private fun checkUpdatedData() {
        val checkedNavigations: MutableList<Navigation> =
            ArrayList()
        // Pairs each project with the navigation at the same index and drops any extra
        // navigations; both callers first check that allNavigations is at least as long as
        // allProjects, so the index stays in range.
        for (i in allProjects.indices) {
            checkedNavigations.add(i, allNavigations[i])
        }
        projectAdapter.updateProjects(checkedNavigations, allProjects)
        // An empty list leaves the overlay visible; the no-projects case is handled by noContent.
        if (allProjects.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBar)!!.visibility = View.GONE
        }
    }

    // This function observes the user's projects and saves them
    private fun callBookingsObservable() {
        viewModel.getUserCall().observe(this.viewLifecycleOwner) { either: Either<JSONArray>? ->
            if (either!!.status !== Status.SUCCESS || either.data == null) {
                // For an array result the error sits in the first element's error entry, and 204
                // is treated as no projects.
                val error: Any? =
                    either.data?.let { JSONObject(it.get(0).toString()).get("error") }
                when (error) {
                    "Connection Error" -> { showConnectionErrorDialog() }
                    401 -> { refreshTokenObservable() }
                    204 -> { noContent() }
                    else -> { showConnectionErrorDialog() }
                }
                return@observe
            }

            // Afterwards numProjects always equals the server's count and is persisted; for
            // example, stored 3 and server 4 gives 4, so the adapter waits for four stored
            // projects.
            if (numProjects == 0 || numProjects != either.data.length()) {
                numProjects = either.data.length()
                CredentialHelper().numberOfProjects = numProjects
            }

            // Save the projects
            viewModel.saveProjects(either.data)
        }
    }

    // This function observes all the bubbles of the clicked project
    private fun callBubblesObservable(idProject: String, navigation: Navigation) {
        viewModel.getUserBubblesCall(idProject).observe(this.viewLifecycleOwner) { either: Either<JSONArray>? ->
            if (either!!.status !== Status.SUCCESS || either.data == null) {
                val error: Any? =
                    either.data?.let { JSONObject(it.get(0).toString()).get("error") }
                when (error) {
                    "Connection Error" -> { showConnectionErrorDialog() }
                    401 -> { refreshTokenObservable() }
                    204 -> { noContent() }
                    else -> { showConnectionErrorDialog() }
                }
                return@observe
            }

            // The server count is kept before saving so getBubbles can compare the stored list to
            // it.
            numBubbles = either.data.length()
            viewModel.saveBubbles(either.data, idProject, navigation)

            Thread.sleep(500)
            // Cleared only after a successful fetch, so later emissions of projectClicked's
            // navigation observer do not fetch again.
            getBubblesOnce = false
        }
    }

    // Only called when token expires
    private fun refreshTokenObservable() {
        // Refresh token when it expires
        viewModel.refreshTokenProjects().observe(this.viewLifecycleOwner) { either: Either<JSONObject>? ->
            if (either!!.status !== Status.SUCCESS || either.data == null) {
                // A failed refresh only shows the dialog; no status code is inspected here.
                showConnectionErrorDialog()
                return@observe
            }
            // Save new token and refreshToken
            viewModel.saveRefreshToken(
                either.data.get("token").toString(),
                either.data.get("refreshToken").toString(),
                either.data.get("clientId").toString(),
                either.data.get("clientSecret").toString()
            )
            // With the new token saved, the project list is fetched again, whichever call hit the
            // 401.
            callBookingsObservable()
        }
    }

    // Shown when a server call fails
    private fun showConnectionErrorDialog() {
        // Built on the host activity; the OK button just dismisses.
        val builder = AlertDialog.Builder(
            activity
        )
        builder.setMessage(R.string.dialog_server_error)
        builder.setPositiveButton("OK") { dialog, id -> }
        val alert = builder.create()
        alert.show()
    }

    // The server call returned 204, no projects for this user
    private fun noContent() {
        // Hides the overlay and shows the no_content text in place of a list.
        requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBar)!!.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.textViewProjects)!!.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.textViewProjects)!!.text = getText(R.string.no_content)
    }

    // On logout, clear stored projects, navigations, tokens and credentials
    private fun cleanAll() {
        viewModel.deleteProjects()
        viewModel.deleteAllNavigations()
        // Overwrites the same four fields refreshTokenObservable saves (token, refresh token,
        // client id, client secret) with empty strings.
        viewModel.saveRefreshToken("", "", "", "")
        CredentialHelper().userEmail = ""
        CredentialHelper().userPassword = ""
        CredentialHelper().user = ""
        // With rememberMe false, the next onCreateView skips push registration.
        CredentialHelper().rememberMe = false
    }

    private fun fragmentReplace(
        fragmentClass: Fragment, tag: String, bundle: Bundle?, isAddToBackStack: Boolean,
        contentV: Int
    ) {
        // Reuses a fragment already registered under tag: if it is added, its arguments are
        // replaced by the bundle and it is shown; otherwise it is detached and the new instance
        // replaces the container. Any exception, including a null fragmentManager, is swallowed
        // and nothing changes.
        try {
            val fm: FragmentManager? = fragmentManager
            val transaction: FragmentTransaction
            transaction = fm!!.beginTransaction()
            val fragTag = fm.findFragmentByTag(tag)
            // Check if fragment exists or not
            if (fragTag == null) {
                bundle?.let { fragmentClass.arguments = it }
                if (isAddToBackStack) {
                    transaction.addToBackStack(tag)
                }
                transaction.replace(contentV, fragmentClass, tag)
                transaction.commit()
            } else {
                // Fragment exists, so show it
                if (fragTag.isAdded) {
                    fragTag.arguments?.clear()
                    // If the existing fragment has no arguments Bundle, the new values are not
                    // applied.
                    bundle?.let { fragTag.arguments?.putAll(it) }
                    if (isAddToBackStack) {
                        transaction.addToBackStack(tag)
                    }
                    transaction.show(fragTag).commit()
                } else {
                    transaction.detach(fragTag)
                    bundle?.let { fragmentClass.arguments = it }
                    if (isAddToBackStack) {
                        transaction.addToBackStack(tag)
                    }
                    transaction.replace(contentV, fragmentClass, tag)
                    transaction.commit()
                }
            }
        } catch (e: Exception) {
        }
    }

    // Clears the stored projects
    fun deleteAllProjects() {
        // With numProjects at 0, an empty stored list passes the adapter check in updateProjects
        // and navigations.
        numProjects = 0
        viewModel.deleteProjects()
    }

    fun loadSplash() {
        val intent = Intent(
            AirCompanionApp.appContext,
            SplashActivity::class.java
        )
        // CLEAR_TASK with NEW_TASK makes SplashActivity the only activity in a fresh task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }
}
