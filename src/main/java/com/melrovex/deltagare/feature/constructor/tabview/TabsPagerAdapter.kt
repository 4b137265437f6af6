/*
 * Pager adapter whose tab titles come from addFragment and whose page data comes from the bubbles
 * set by addTabs. Each page is a new TabsConstructorFragment whose arguments hold a navigation id,
 * the bubble's background color and the title. The count follows the titles, so addTabs must be
 * called before the first page is requested. Bubbles must also match the titles in order and be at
 * least as many.
 */
package com.melrovex.deltagare.feature.constructor.tabview

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.melrovex.deltagare.model.tabsWithBubbles.TabsWithBubbles

class TabsPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {

    private lateinit var tabsBubbles: TabsWithBubbles
    private val mFragmentTitles: MutableList<String> = ArrayList()

    override fun getItem(position: Int): Fragment {

        val bundle = Bundle()
        val bubble = tabsBubbles.bubbles[position]
        // Project id and bubble id are joined with a dash. For example, project "12" and bubble
        // "7" give "12-7".
        bundle.putString("idNavigation", bubble.id_project + "-" + bubble.id_bubble)
        // The background color is stored under both "nav" and "backgroundColor".
        bundle.putString("nav", bubble.backgroundColor)
        bundle.putString("backgroundColor", bubble.backgroundColor)
        bundle.putString("title", getPageTitle(position).toString())
        val fragment = TabsConstructorFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int {
        return mFragmentTitles.size
    }

    fun addFragment(title: String) {
        mFragmentTitles.add(title)
    }

    fun addTabs(tabsBubbles: TabsWithBubbles) {
        this.tabsBubbles = tabsBubbles
    }


    override fun getPageTitle(position: Int): CharSequence {
        return mFragmentTitles[position]
    }

}
