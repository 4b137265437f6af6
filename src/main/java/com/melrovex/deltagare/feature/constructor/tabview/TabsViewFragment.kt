/*
 * Shows a tabbed screen whose ViewPager is filled either with stored tabs for a bubble or with a
 * messages adapter. onCreateView reads the arguments and observes the navigation record from
 * ConstructorViewModel. Once that record arrives, the current bubble id and the parent navigation
 * are derived from its dash-separated path, and the pager is set up. The back key and the
 * toolbar's navigation button both call goToPreviousFragment. That method either pops the back
 * stack or replaces the main container with a BubbleFragment. A progress overlay shown in
 * onViewCreated stays visible until a pager adapter is set.
 */
package com.melrovex.deltagare.feature.constructor.tabview

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.CredentialHelper
import com.melrovex.deltagare.R
import com.melrovex.deltagare.feature.bubbles.BubbleFragment
import com.melrovex.deltagare.feature.constructor.ConstructorViewModel
import com.melrovex.deltagare.feature.constructor.setBackgroundColor
import com.melrovex.deltagare.model.navigation.Navigation
import com.melrovex.deltagare.model.tabsWithBubbles.TabsWithBubbles
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import java.util.regex.Pattern

class TabsViewFragment : Fragment() {

    private lateinit var viewModel: ConstructorViewModel
    /**
     * Last segment of the navigation path; used as the id for loading tabs from the database.
     */
    private var actualBubble = ""
    private var navigationId = ""
    private lateinit var navigation: Navigation
    /**
     * Assigned only when the parent-navigation observer delivers a non-null value, so it can still
     * be uninitialized when back is pressed.
     */
    private lateinit var previousNavigation: Navigation
    private var projectName  = ""
    private var bubbleName = ""
    /**
     * True when a "linked" argument was passed; it makes back navigation pop one more back-stack
     * entry.
     */
    private var linked = false
    private var messagesTab = false
    /**
     * Stays true until the tab pager has been built once, so later database emissions don't
     * rebuild it.
     */
    private var viewIsShow = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.tab_view, container, false)
        setBackgroundColor(this, view)
        view.findViewById<TabLayout>(com.melrovex.deltagare.dsm.R.id.tabs)!!.setBackgroundColor(Color.parseColor(BrandedApp.instance.colorForTabs))
        viewModel = ViewModelProviders.of(this).get(ConstructorViewModel::class.java)
        setHasOptionsMenu(true)
        // A missing key turns into the string "null" here, not a Kotlin null.
        projectName = requireArguments()["projectName"].toString()
        bubbleName = requireArguments()["bubbleName"].toString()
        navigationId = requireArguments()["idNavigation"].toString()

        linked = try {
            // Any value under "linked", even false, counts as linked; only an absent key gives
            // "null".
            requireArguments()["linked"].toString() != "null"
        }catch (e: NullPointerException){
            false
        }
        messagesTab = try {
            requireArguments()["messagesTab"].toString() != "null"
        }catch (e: NullPointerException){
            false
        }
        // The observers registered here run after the view is returned, so pager setup happens
        // asynchronously.
        getNavigation()
        // Installed again in onResume, because the root view must regain focus to receive the back
        // key.
        backButtonToBubbles(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarTab)!!.visibility = View.VISIBLE
        // More than four tabs switch to scrollable mode so the labels don't squeeze; the messages
        // layout keeps the default mode.
        if(CredentialHelper().numberOfTabs!! > 4 && !messagesTab)
            requireView().findViewById<TabLayout>(R.id.tabs)!!.tabMode = TabLayout.MODE_SCROLLABLE
        // Links the tabs to the pager now; labels appear once an adapter is set later by
        // setUpViewPager or setUpMessagesViewPager.
        requireView().findViewById<TabLayout>(R.id.tabs)!!.setupWithViewPager(requireView().findViewById(R.id.pager))
    }

    private fun setupToolbar() {
        requireView().findViewById<MaterialToolbar>(R.id.toolbar)?.title = bubbleName
        requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.setNavigationOnClickListener { goToPreviousFragment() }
    }

    override fun onPause() {
        super.onPause()
        Runtime.getRuntime().gc()
    }

    override fun onResume() {
        super.onResume()
        backButtonToBubbles(requireView().findViewById(R.id.tab_constraint)!!)
    }

    private fun backButtonToBubbles(view: View){
        view.isFocusableInTouchMode = true
        // Only the focused view gets key events, so the listener needs focus to see the back key.
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                goToPreviousFragment()
                true
            } else {
                false
            }
        }
    }

    /**
     * If navigation or previousNavigation hasn't loaded yet, reading it throws. The exception is
     * caught and ignored, so back does nothing until both are loaded.
     */
    private fun goToPreviousFragment(){
        try {
            if(previousNavigation.linkedElement!= "" || linked){
                // Example: with 5 back-stack entries, linked gives index 3, and the inclusive pop
                // removes entries 3 and 4. Otherwise the index is 4 and only the top entry goes.
                val index = if (linked){
                    val backStackCount = requireFragmentManager().backStackEntryCount
                    backStackCount - 2
                } else {
                    val backStackCount = requireFragmentManager().backStackEntryCount
                    backStackCount - 1
                }
                val entry = requireFragmentManager().getBackStackEntryAt(index)
                val tab = entry.name
                // The named entry is popped along with everything above it.
                requireFragmentManager().popBackStack(tab, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                val bundle = Bundle()
                // The project id is the first path segment, e.g. "12-40-41" gives "12". The bubble
                // screen replaces this one without a back-stack entry.
                bundle.putString("idProject", navigation.actualNavigation.split("-")[0])
                bundle.putString("projectName", projectName)
                bundle.putString("bubbleStyle", navigation.style.mainStyle)
                fragmentReplace(BubbleFragment(), "bubble" , bundle, false, R.id.main_container)
            }
        } catch (e: UninitializedPropertyAccessException){
        }
    }

    private fun getNavigation() {
        viewModel.getNavigationCall(navigationId).observe(viewLifecycleOwner){ nav ->
            if (nav != null){
                navigation = nav
                getPreviousNavigation(nav)
                // "12-40-41" yields "41".
                actualBubble = nav.actualNavigation.split("-")
                        .let { it[it.size - 1] }
                if (messagesTab) setUpMessagesViewPager()
                else getTabBubble(actualBubble)
            }
        }
    }

    private fun getPreviousNavigation(navigation: Navigation){
        // Drops the last path segment. For "12-40-41" the loop adds "12", then "-" (0+2 != 3),
        // then "40" and no dash (1+2 == 3), giving "12-40". A single-segment path gives an empty
        // string.
        var previousNavigationString = ""
        navigation.actualNavigation.split("-").let {
            for (i in 0 until it.size -1){
                previousNavigationString += it[i]
                if( i + 2 != it.size)
                    previousNavigationString += "-"
            }
        }
        viewModel.getPreviousNavigationCall(previousNavigationString).observe(viewLifecycleOwner){
            if (it != null)
                previousNavigation = it
        }
    }

    private fun getTabBubble(idTabBubble: String){
        viewModel.getTabsFromDataBase(idTabBubble).observe(viewLifecycleOwner) { tabsBubbleList ->
            if(tabsBubbleList != null){
                if(tabsBubbleList.bubbles.isNotEmpty()){
                    // The pager is built only when the list holds exactly the expected number of
                    // tabs. A partial list leaves the progress overlay visible and waits for the
                    // next emission.
                    if(tabsBubbleList.bubbles.size == CredentialHelper().numberOfTabs && viewIsShow){
                        val viewPager = requireView().findViewById<ViewPager>(R.id.pager)!!
                        setUpViewPager(viewPager, tabsBubbleList)
                        viewIsShow = false
                    }
                }
            }
        }
    }

    private fun setUpViewPager(viewPager: ViewPager, tabsBubbles: TabsWithBubbles){
        val adapter = TabsPagerAdapter(childFragmentManager)
        // Titles are added in the same order as tabsBubbles.bubbles, one per bubble.
        adapter.addTabs(tabsBubbles)

        for (tabs in tabsBubbles.bubbles) {
            val p: Pattern = Pattern.compile("<!--.*?-->")
            // matches() needs the whole title to be one comment. "<!--x-->" becomes an empty
            // label, while "Home <!--x-->" is kept unchanged. The dot doesn't cross line breaks.
            if (p.matcher(tabs.title).matches()) {
                adapter.addFragment("") // title is only an HTML comment
            } else {
                adapter.addFragment(tabs.title)
            }
        }
        viewPager.adapter = adapter
        requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarTab)!!.visibility = View.GONE
    }

    private fun setUpMessagesViewPager(){
        val adapter = MessagesPagerAdapter(childFragmentManager)
        adapter.addNavigation(navigationId)
        val viewPager = requireView().findViewById<ViewPager>(R.id.pager)!!
        viewPager.adapter = adapter
        requireView().findViewById<ConstraintLayout>(R.id.constraintProgressBarTab)!!.visibility = View.GONE
    }

    /**
     * Looks up the tag in the activity's fragment manager and takes one of three paths: new
     * fragment, already-added fragment, or present but not added.
     */
    private fun fragmentReplace(
        fragment: Fragment, tag: String, bundle: Bundle?, isAddToBackStack: Boolean, contentV: Int
    ) {
        try {
            // The bubbles screen's container is the activity's, also for a tab view opened inside
            // another one's tab.
            val manager = activity?.supportFragmentManager
            // Stays null without an activity, and every ft?. call below then does nothing.
            var ft: FragmentTransaction? = null
            if (manager != null) {
                ft = manager.beginTransaction()
            }
            val fragmentExist = manager?.findFragmentByTag(tag)
            // No fragment with this tag: attach the arguments and replace the container's content.
            if (fragmentExist == null) {
                if (bundle != null) {
                    fragment.arguments = bundle
                }
                if (isAddToBackStack && ft != null) {
                    ft.addToBackStack(tag)
                }
                ft?.replace(contentV, fragment, tag)
                ft?.commit()
            } else {
                if (fragmentExist.isAdded) {
                    // The existing fragment's arguments are cleared and refilled in place. When it
                    // has no arguments, the bundle is not applied, because putAll runs on null.
                    if (fragmentExist.arguments != null) {
                        fragmentExist.arguments?.clear()
                    }
                    if (bundle != null) {
                        fragmentExist.arguments?.putAll(bundle)
                    }
                    if (isAddToBackStack && ft != null) {
                        ft.addToBackStack(tag)
                    }
                    val webView = requireView().findViewById<WebView>(R.id.webViewListRowDialog)
                    if (webView != null) {
                        // While the dialog WebView is attached, the tagged back-stack entry is
                        // popped inclusively instead of showing the existing fragment.
                        if(webView.isAttachedToWindow) {
                            requireFragmentManager().fragments
                            // Pops the tagged entry inclusively.
                            manager?.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        } else {
                            ft?.show(fragmentExist)?.commit()
                        }
                    } else ft?.show(fragmentExist)?.commit()
                } else {
                    if (ft != null) {
                        // A tagged fragment that isn't added is detached, and the new fragment
                        // replaces the container under the same tag.
                        ft.detach(fragmentExist)
                    }
                    if (bundle != null) {
                        fragment.arguments = bundle
                    }
                    if (isAddToBackStack && ft != null) {
                        ft.addToBackStack(tag)
                    }
                    ft?.replace(contentV, fragment, tag)
                    ft?.commit()

                }
            }
        } catch (e: java.lang.Exception) {
            // Any exception during the transaction is logged, and the transaction is left
            // uncommitted.
            Log.e("TabsViewFragment", "fragment transaction failed", e)
        }
    }
}
