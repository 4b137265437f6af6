package com.melrovex.deltagare.feature.constructor

import android.view.View
import androidx.fragment.app.Fragment
import com.melrovex.deltagare.app.asColor

fun Fragment.setBackgroundColor(view: View) {
    requireArguments().getString("backgroundColor", null)?.let {
        // An empty string is skipped, so the view keeps its current background.
        if (it.isNotEmpty()) view.setBackgroundColor(it.asColor())
    }
}
