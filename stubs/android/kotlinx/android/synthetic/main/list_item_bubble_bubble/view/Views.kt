// Stand-in for the Kotlin Android Extensions synthetic views of layout list_item_bubble_bubble (the compiler
// plugin is gone from Kotlin 2): each property looks its view up by id.
package kotlinx.android.synthetic.main.list_item_bubble_bubble.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melrovex.deltagare.R

val View.textViewIconBubble: TextView get() = findViewById(R.id.textViewIconBubble)!!
val View.textViewProjectTitleBubble: TextView get() = findViewById(R.id.textViewProjectTitleBubble)!!
