/*
 * Inflates fragment_push_message and sets its two text views. The arguments?. calls make missing
 * arguments harmless, because a null passed to a TextView shows as empty text.
 */
package com.melrovex.deltagare.feature.pushnotifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melrovex.deltagare.R

/**
 * Shows a push message: the arguments "title" and "body".
 */
class PushMessageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToRoot false, so the fragment manager adds the view to the container
        // itself.
        val view = inflater.inflate(R.layout.fragment_push_message, container, false)
        view.findViewById<TextView>(R.id.push_title)!!.text = arguments?.getString("title")
        view.findViewById<TextView>(R.id.push_body)!!.text = arguments?.getString("body")
        return view
    }
}
