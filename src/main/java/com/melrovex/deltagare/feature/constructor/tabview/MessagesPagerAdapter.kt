/*
 * Pager adapter with three fixed tabs whose titles are loaded in init from string resources:
 * email, notification and sms. Each page is a new TabsConstructorFragment whose arguments hold the
 * navigation id, a type number and the tab title. addNavigation must be called before the pager
 * first requests a page, because getItem reads the lateinit navigation.
 */
package com.melrovex.deltagare.feature.constructor.tabview

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.melrovex.deltagare.R
import com.melrovex.kauevent.app.AirCompanionApp

class MessagesPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {

    private val mFragmentTitles: MutableList<String> = ArrayList()
    private lateinit var navigation: String
    override fun getItem(position: Int): Fragment {


        val bundle = Bundle()
        // The type is 1-based: position 0 (email) gives type 1 and position 2 (sms) gives type 3.
        val type = position +1
        bundle.putString("idNavigation", navigation)
        bundle.putInt("type", type)
        bundle.putString("title", getPageTitle(position).toString())
        val fragment = TabsConstructorFragment()
        fragment.arguments = bundle
        return fragment
    }




    override fun getCount(): Int {
        // Always 3, the number of titles added in init.
        return mFragmentTitles.size
    }

    fun addNavigation(navi: String) {
        navigation = navi
    }


    init {
        mFragmentTitles.add(AirCompanionApp.appContext.getString(R.string.tab_email))
        mFragmentTitles.add(AirCompanionApp.appContext.getString(R.string.tab_notification))
        mFragmentTitles.add(AirCompanionApp.appContext.getString(R.string.tab_sms))
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mFragmentTitles[position]
    }

}
