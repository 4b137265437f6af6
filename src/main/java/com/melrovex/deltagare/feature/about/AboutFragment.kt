/*
 * Inflates the about layout, fetches the about HTML from a view model scoped to this fragment and
 * loads it into the WebView. When state is saved, it also records the string "about" under the key
 * "fragment".
 */
package com.melrovex.deltagare.feature.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.melrovex.deltagare.R

/**
 * Shows the branded about text (HTML) in a WebView.
 */
class AboutFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        val viewModel = ViewModelProviders.of(this).get(AboutViewModel::class.java)
        // A null base URL loads the string as it is, as text/html in UTF-8.
        view.findViewById<WebView>(R.id.about_web_view)!!
            .loadDataWithBaseURL(null, viewModel.getAboutText(), "text/html", "UTF-8", null)
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("fragment", "about")
    }
}
