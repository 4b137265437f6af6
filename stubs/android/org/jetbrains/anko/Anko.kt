// Stand-in for the parts of Anko (org.jetbrains.anko, not served by any registry) that the app
// calls: colour setters on views, wrapContent and Context.windowManager.
package org.jetbrains.anko

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
