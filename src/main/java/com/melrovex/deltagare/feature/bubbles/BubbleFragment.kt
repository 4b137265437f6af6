/*
 * Shows one project's bubbles as a list or grid and handles taps, refresh and sign-out.
 * onCreateView reads the arguments, turns bubbleStyle into a row layout and builds the adapter
 * with an empty style. onViewCreated then sets up the toolbar, layout manager, banner and footer,
 * and calls getNavigation. When the project's navigation arrives it is stored, the network fetch
 * runs once (guarded by isCalled), and updateBubbles starts observing the stored bubbles, pushing
 * the visible ones, sorted by position, into the adapter with the navigation's style. A successful
 * fetch replaces the stored bubbles; a 401 refreshes the token and retries, a 204 shows a
 * no-content message, and other errors show a dialog.
 */
package com.melrovex.deltagare.feature.bubbles

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.CredentialHelper
import com.melrovex.deltagare.R
import com.melrovex.deltagare.app.asColor
import com.melrovex.deltagare.app.openExternalUrl
import com.melrovex.deltagare.app.setupMenu
import com.melrovex.deltagare.feature.constructor.ConstructorFragment
import com.melrovex.deltagare.feature.projects.ProjectsFragment
import com.melrovex.deltagare.feature.signin.SignInFragment
import com.melrovex.deltagare.model.Status.SUCCESS
import com.melrovex.deltagare.model.StyleDataClass
import com.melrovex.deltagare.model.bubble.Bubble
import com.melrovex.deltagare.model.navigation.Navigation
import com.melrovex.kauevent.app.AirCompanionApp
import com.google.android.material.appbar.MaterialToolbar
import com.squareup.picasso.Picasso

import org.jetbrains.anko.windowManager
import org.json.JSONArray
import org.json.JSONObject

class BubbleFragment : Fragment()
{
    private lateinit var viewModel: BubbleViewModel
    /**
     * Visible bubbles from the last database update. callBubblesObservable and deleteAllBubbles
     * delete exactly these, so bubbles whose visibility is false are not removed by them.
     */
    private var allBubbles = emptyList<Bubble>()
    private var projectId = ""
    private var projectName = ""
    private var bubbleStyle = ""
    /**
     * False until the first network fetch starts, so repeated navigation updates do not fetch
     * again. A token refresh resets it before retrying.
     */
    private var isCalled = false
    /**
     * Row layout resource chosen from bubbleStyle. It stays -1 if the argument matches none of the
     * four names.
     */
    private var mainStyle = -1
    /**
     * socialNetwork, banner and footer start from BrandedApp when the fragment is created. They
     * can only be switched on later, through the enable methods.
     */
    private var socialNetwork = BrandedApp.instance.socialMediaLinks.any()
    private var banner = BrandedApp.instance.enableBanner
    private var footer = BrandedApp.instance.enableFooter
    private var oneProject = false
    private lateinit var bubbleAdapter: BubbleAdapter
    /**
     * Set in getNavigation. callBubblesObservable and updateBubbles both read it, so the
     * navigation must have arrived before either runs.
     */
    private lateinit var navigation: Navigation

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        bubbleStyle = requireArguments().get("bubbleStyle").toString()
        val view = inflater.inflate(R.layout.fragment_bubble, container, false)
        setHasOptionsMenu(true)
        viewModel = ViewModelProviders.of(this).get(BubbleViewModel::class.java)
        projectName = requireArguments().get("projectName").toString()
        projectId = requireArguments().get("idProject").toString()
        viewModel.getProject(projectId)

        when (requireArguments().get("bubbleStyle").toString())
        {
            "metroView" -> mainStyle = R.layout.list_item_bubble_metro
            "roundedrectangleView" -> mainStyle = R.layout.list_item_bubble_rounded_rectangle
            "bubbleView" -> mainStyle = R.layout.list_item_bubble_bubble
            "listView" -> mainStyle = R.layout.list_item_project
        }
        oneProject = try
        {
            requireArguments().getBoolean("oneProject")
        }
        catch (e: NullPointerException)
        {
            false
        }

        // The adapter starts with five empty style strings and no bubbles. Until updateBubbles
        // passes the navigation's style, only branded colours apply to rows.
        bubbleAdapter = BubbleAdapter(
            mainStyle,
            StyleDataClass(
                "",
                "",
                "",
                "",
                ""
            ),
            ArrayList(),
            {
                bubbleClicked(it)
            }
        )

        // Back-key handling is attached to the root view, which is made focusable for that
        // purpose.
        backButtonToProjects(view)
        // Records this project as the last one opened; goToProjects clears both values.
        CredentialHelper().lastProject = projectId
        CredentialHelper().lastProjectName = requireArguments().get("projectName").toString()

        // The bubbles are requested once the project's navigation is known (getNavigation), since
        // saving them needs it.
        isCalled = false

        return view
    }

    private fun setupToolbar()
    {
        requireView().findViewById<MaterialToolbar>(R.id.toolbar)?.title = requireArguments().getString("projectName")
        requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
            goToProjects()
        }

        // Refresh shows the spinner and refetches from the network. Only updateBubbles' observer
        // or noContent hides the spinner again.
        requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.setupMenu(R.menu.menu_refresh){
            when (it.itemId){
                R.id.action_refresh ->{
                    requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarBubbles)!!.visibility = View.VISIBLE
                    callBubblesObservable()
                    true
                }
                R.id.action_social_networks ->{
                    // The social panel and its pointer triangle are toggled together, based on the
                    // panel's current visibility.
                    if (requireView().findViewById<LinearLayout>(R.id.social_layout)!!.visibility == View.GONE){
                        requireView().findViewById<ImageView>(R.id.social_triangle)!!.visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.social_layout)!!.visibility = View.VISIBLE
                    }else{
                        requireView().findViewById<ImageView>(R.id.social_triangle)!!.visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.social_layout)!!.visibility = View.GONE
                    }
                    true
                }
                else -> false
            }
        }

        // Without social links, the menu item is hidden and the icons are not wired.
        if (socialNetwork)
            setClickListeners() else
            {
                requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.menu?.findItem(R.id.action_social_networks)?.isVisible = false
            }
    }

    private fun backButtonToProjects(view: View)
    {
        view.isFocusableInTouchMode = true
        view.requestFocus()

        // Only the release of the back key is consumed, and it signs the user out rather than
        // going to projects. The press event returns false.
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                if (event.action == KeyEvent.ACTION_UP)
                {
                    backButtonLogout()
                    return@setOnKeyListener true
                }
                false
            } else
            {
                false
            }
        }
    }

    private fun backButtonLogout()
    {
        // Sign-out starts by unregistering push notifications; local data is wiped only after that
        // succeeds.
        viewModel.unregisterPushNotifications().observe(
            viewLifecycleOwner,
            Observer {
                if (it.status == SUCCESS && it.data != null)
                {
                    cleanAll()
                    requireFragmentManager().beginTransaction()
                        .replace(R.id.main_container, SignInFragment())
                        .commit()
                } else
                {
                    // On failure, data is read as a JSONObject whose "error" is either the string
                    // "Connection Error" or the number 401. A 401 triggers refreshTokenObservable,
                    // which retries the bubble fetch rather than the sign-out. Anything else shows
                    // the dialog.
                    if (JSONObject((it.data as JSONObject).toString()).get("error") == "Connection Error")
                    {
                        showConnectionErrorDialog()
                    } else if (JSONObject((it.data as JSONObject).toString()).get("error") == 401)
                    {
                        refreshTokenObservable()
                    } else
                        showConnectionErrorDialog()
                }
            })
    }

    /**
     * Clears the stored projects, the navigations, the four token values and the saved login,
     * including rememberMe.
     */
    private fun cleanAll()
    {
        viewModel.deleteProjects()
        viewModel.deleteAllNavigations()
        viewModel.saveRefreshToken("", "", "", "")
        CredentialHelper().userEmail = ""
        CredentialHelper().userPassword = ""
        CredentialHelper().user = ""
        CredentialHelper().rememberMe = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        // Four grid columns on screens of 7 inches or more, three otherwise. The list layout uses
        // a single-column LinearLayoutManager instead of a grid.
        val screenSize = if (getScreenSize()) 4 else 3
        if (mainStyle == R.layout.list_item_project)
            requireView().findViewById<RecyclerView>(R.id.bubbleRecycleView)!!.layoutManager = LinearLayoutManager(AirCompanionApp.appContext) else
            {
                requireView().findViewById<RecyclerView>(R.id.bubbleRecycleView)!!.layoutManager =
                    GridLayoutManager(AirCompanionApp.appContext, screenSize)
                requireView().findViewById<RecyclerView>(R.id.bubbleRecycleView)!!.addItemDecoration(GridItemDecoration(10, screenSize))
            }

        requireView().findViewById<RecyclerView>(R.id.bubbleRecycleView)!!.adapter = bubbleAdapter
        // The spinner stays visible until the first bubbles arrive or noContent hides it.
        requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarBubbles)!!.visibility = View.VISIBLE

        bubbleBanner()
        bubbleFooter()

        // Starts the data chain; everything that loads bubbles follows from this observer.
        getNavigation()
    }

    override fun onPause()
    {
        super.onPause()
        // Asks the runtime to collect garbage. The call is only a hint and may do nothing.
        Runtime.getRuntime().gc()
    }

    override fun onResume()
    {
        super.onResume()
    }

    private fun bubbleBanner()
    {
        if (banner)
            // The banner and the footer both load R.drawable.logo. When disabled, the view is
            // removed from the layout with GONE.
            Picasso.get().load(R.drawable.logo).into(requireView().findViewById(R.id.bubble_banner)) else
            {
                requireView().findViewById<ImageView>(R.id.bubble_banner)!!.visibility = View.GONE
            }
    }

    private fun bubbleFooter()
    {
        if (footer)
            Picasso.get().load(R.drawable.logo).into(requireView().findViewById(R.id.bubble_footer)) else
            {
                requireView().findViewById<ImageView>(R.id.bubble_footer)!!.visibility = View.GONE
            }
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)
        // Marks the saved state with "fragment" = "bubble".
        outState.putString("fragment", "bubble")
    }

    // True when the screen diagonal is at least 7 inches
    private fun getScreenSize(): Boolean
    {
        val display = AirCompanionApp.appContext.windowManager
        val displayMetrics = DisplayMetrics()
        display.defaultDisplay.getRealMetrics(displayMetrics)

        // Computes physical width and height in inches from pixel counts and dpi, then the
        // diagonal. For example, 1080 x 1920 px at 420 dpi gives 2.57 and 4.57 inches, about 5.2
        // diagonal, so false. 1600 x 2560 at 240 dpi gives about 12.6, so true.
        val x: Float = (displayMetrics.widthPixels / displayMetrics.xdpi)
        val y: Float = (displayMetrics.heightPixels / displayMetrics.ydpi)
        val screenInches = Math.sqrt(Math.pow(x.toDouble(), 2.0) + Math.pow(y.toDouble(), 2.0))

        return screenInches >= 7
    }

    private fun bubbleClicked(bubble: Bubble)
    {
        var url: Uri
        val doesFragmentExists = true

        // Calendar-list bubbles go to the constructor screen. Other openLink bubbles open in a
        // browser tab, and all remaining bubbles also go to the constructor screen.
        if (bubble.textBatch == "openLink" && bubble.calendarType == "listCalendar")
        {
            requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarBubbles)!!.visibility = View.VISIBLE
            val data = Bundle()
            // idNavigation joins the project and bubble ids with a dash, e.g. project "12" and
            // bubble "7" give "12-7".
            data.putString("idNavigation", projectId + "-" + bubble.id_bubble)
            data.putString("bubbleName", bubble.title)
            data.putString("projectName", projectName)
            data.putString("backgroundColor", bubble.backgroundColor)
            if (bubble.textBatch == "list")
                data.putString("listRow", "list")
    
            // doesFragmentExists is true, so the constructor screen is added to the back stack.
            fragmentReplace(ConstructorFragment(), "constructorFragment", data, doesFragmentExists, R.id.main_container)
        } else
        {
            if (bubble.textBatch == "openLink"){
                // The link opens only if it passes both the web-URL pattern and URLUtil's check;
                // otherwise the Google home page opens.
                url = if (Patterns.WEB_URL.matcher(bubble.id_batch).matches() && URLUtil.isValidUrl(bubble.id_batch))
                    Uri.parse(bubble.id_batch)
                else
                    Uri.parse("https://www.google.com/")
                val builder = CustomTabsIntent.Builder().addDefaultShareMenuItem().setToolbarColor(AirCompanionApp.appContext.resources.getColor(R.color.colorPrimary))
                    .setShowTitle(true).build()
                // FLAG_ACTIVITY_NEW_TASK is needed because the tab is launched from the
                // application context, not from an activity.
                builder.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                builder.launchUrl(AirCompanionApp.appContext, url)
            }else{
                requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarBubbles)!!.visibility = View.VISIBLE
                val data = Bundle()
                data.putString("idNavigation", projectId + "-" + bubble.id_bubble)
                data.putString("bubbleName", bubble.title)
                data.putString("projectName", projectName)
                data.putString("backgroundColor", bubble.backgroundColor)
                if (bubble.textBatch == "list")
                    data.putString("listRow", "list")

                fragmentReplace(ConstructorFragment(), "constructorFragment", data, doesFragmentExists, R.id.main_container)
            }
        }
    }

    /**
     * Clears the last-project record, waits half a second, then shows ProjectsFragment with
     * fromBubble set, without adding it to the back stack.
     */
    private fun goToProjects()
    {
        val fragment = ProjectsFragment()

        CredentialHelper().lastProject = ""
        CredentialHelper().lastProjectName = ""
        Thread.sleep(500)
        val bundle = Bundle()
        bundle.putBoolean("fromBubble", true)
        fragment.arguments = bundle
        fragmentReplace(ProjectsFragment(), "Project", bundle, false, R.id.main_container)
    }

    private fun setClickListeners(){
        BrandedApp.instance.socialMediaLinks.let{
            // Each icon is shown only when its link is non-null.
            requireView().findViewById<ImageView>(R.id.action_facebook)!!.bindOpenUrlOrHide(it.facebook)
            requireView().findViewById<ImageView>(R.id.action_twitter)!!.bindOpenUrlOrHide(it.twitter)
            requireView().findViewById<ImageView>(R.id.action_instagram)!!.bindOpenUrlOrHide(it.instagram)
            requireView().findViewById<ImageView>(R.id.action_linkedIn)!!.bindOpenUrlOrHide(it.linkedin)
        }
    }

    /**
     * Adds an observer on the stored bubbles. Each emission drops bubbles whose visibility is
     * false, sorts the rest by position and redraws. For example, positions 3, 1, 2 with the
     * second one hidden give rows at positions 2 then 3.
     */
    private fun updateBubbles()
    {
        viewModel.getAllBubblesLiveData().observe(
            viewLifecycleOwner,
            Observer {
                if (it != null)
                {
                    val validBubbles = ArrayList<Bubble>()
                    for (i in it.indices)
                        if (it[i].visibility)
                            validBubbles.add(it[i])
                    // allBubbles is the same list object, so it ends up sorted as well.
                    allBubbles = validBubbles
                    if (validBubbles.size > 1)
                        validBubbles.sortBy { it.position }
                    bubbleAdapter.updateBubbles(navigation.style, validBubbles)
                    requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarBubbles)!!.visibility = View.GONE
                }
            })
    }

    private fun getNavigation()
    {
        // Each non-null emission updates the screen background unless BrandedApp ignores it. It
        // then stores the navigation before anything that reads it runs.
        viewModel.getNavigationCall(projectId).observe(
            viewLifecycleOwner,
            Observer {
                if (it != null)
                {
                    val backgroundColor = it.style.backgroundColor
                    if (!BrandedApp.instance.ignoreBackgroundColor)
                    {
                        requireView().findViewById<ImageView>(R.id.background)!!.setImageDrawable(null)
                        requireView().findViewById<ImageView>(R.id.background)!!.setBackgroundColor(backgroundColor.asColor())
                    }
                    navigation = it
                    if (!isCalled)
                    {
                        isCalled = true
                        callBubblesObservable()
                    }
                    // Called on every navigation emission, not only the first.
                    updateBubbles()
                }
            })
    }

    private fun callBubblesObservable()
    {
        // On success, the previously visible bubbles are deleted and the response is saved with
        // this navigation. isCalled stays true, so later navigation updates do not fetch again.
        viewModel.getUserBubblesCall(projectId).observe(
            viewLifecycleOwner,
            Observer {
                if (it.status == SUCCESS && it.data != null)
                {
                    viewModel.deleteBubbles(allBubbles)
                    Thread.sleep(500)
                    viewModel.saveBubbles(it.data, projectId, navigation)
                    isCalled = true
                } else
                {
                    // Errors arrive as a JSONArray whose first element holds "error": the string
                    // "Connection Error", or a number such as 401 or 204.
                    val error = JSONObject((it.data as JSONArray)[0].toString()).get("error")
                    if (error == "Connection Error")
                    {
                        showConnectionErrorDialog()
                    } else if (error == 401)
                    {
                        refreshTokenObservable()
                    } else if (error == 204)
                        noContent()
                    else
                        showConnectionErrorDialog()
                }
            })
    }

    private fun refreshTokenObservable()
    {
        // Saves the new token, refresh token, client id and client secret, then clears isCalled
        // and retries the bubble fetch. A failed refresh only shows the dialog.
        viewModel.refreshTokenBubbles().observe(
            viewLifecycleOwner,
            Observer {
                if (it.status == SUCCESS && it.data != null)
                {
                    viewModel.saveRefreshToken(it.data.get("token").toString(), it.data.get("refreshToken")
                        .toString(), it.data.get("clientId").toString(), it.data.get("clientSecret").toString())
                    isCalled = false
                    callBubblesObservable()
                } else
                {
                    showConnectionErrorDialog()
                }
            })
    }

    private fun showConnectionErrorDialog()
    {
        // The OK button only closes the dialog.
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(R.string.dialog_server_error)
        builder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, id ->
        })
            .create()
            .show()
    }

    /**
     * Shown for a 204 reply: hides the spinner and shows the no-content text.
     */
    private fun noContent()
    {
        requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarBubbles)!!.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.textViewBubbles)!!.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.textViewBubbles)!!.text = getText(R.string.no_content)
    }

    /**
     * Reuses a fragment already in the manager under tag when possible. If there is none, the
     * given fragment gets data and replaces contenV. If one is already added, its arguments are
     * cleared and refilled with data, and it is shown. If one exists but is not added, it is
     * detached and the given fragment replaces the container. Exceptions are caught and dropped.
     */
    private fun fragmentReplace(fragmentClass: Fragment, tag: String, data: Bundle?, isAddToBackStack: Boolean, contenV: Int)
    {
        try
        {
            val manager = fragmentManager
            val transaction: FragmentTransaction? = manager?.beginTransaction()
            val currentFragment: Fragment? = manager?.findFragmentByTag(tag)

            if (currentFragment == null)
            {
                if (data != null)
                    fragmentClass.arguments = data
                if (isAddToBackStack)
                    transaction?.addToBackStack(tag)
                transaction?.replace(contenV, fragmentClass, tag)
                transaction?.commit()
            } else if (currentFragment.isAdded)
            {
                if (currentFragment.arguments != null)
                    currentFragment.arguments?.clear()
                if (data != null)
                    currentFragment.arguments?.putAll(data)
                if (isAddToBackStack)
                    transaction?.addToBackStack(tag)
                transaction?.show(currentFragment)
            } else
            {
                transaction?.detach(currentFragment)
                if (data != null)
                    fragmentClass.arguments = data
                if (isAddToBackStack)
                    transaction?.addToBackStack(tag)
                transaction?.replace(contenV, fragmentClass, tag)
                transaction?.commit()
            }
        }catch(e: Exception){}
    }

    /**
     * Deletes only allBubbles, that is, the visible bubbles from the last update.
     */
    fun deleteAllBubbles()
    {
        viewModel.deleteBubbles(allBubbles)
    }

    fun enableSocialMedia()
    {
        if (!socialNetwork)
        {
            socialNetwork = true
            // Does nothing if already enabled; otherwise it asks the activity to rebuild its
            // options menu.
            requireActivity().invalidateOptionsMenu()
        }
    }

    fun enableBanner()
    {
        if (!banner)
        {
            // Detaching and attaching destroys and recreates this fragment's view, so onCreateView
            // and onViewCreated run again and bubbleBanner sees banner = true. onCreateView also
            // resets isCalled, so the bubbles are fetched again.
            banner = true
            requireActivity().supportFragmentManager
                .beginTransaction()
                .detach(this)
                .attach(this)
                .commit()
        }
    }

    fun enableFooter()
    {
        if (!footer)
        {
            // Same view recreation as enableBanner, applied to the footer.
            footer = true
            requireActivity().supportFragmentManager
                .beginTransaction()
                .detach(this)
                .attach(this)
                .commit()
        }
    }
}

// Visar vyn bara när en URL finns och öppnar den vid klick.
fun View.bindOpenUrlOrHide(url: String?) {
    // An empty string still counts as a link and shows the view; only null hides it.
    visibility = if (url != null) View.VISIBLE else View.GONE
    if (url != null) {
        setOnClickListener { context.openExternalUrl(url) }
    }
}
