// Stand-in for the Kotlin Android Extensions synthetic views of layout list_item_bubble_rounded_rectangle (the compiler
// plugin is gone from Kotlin 2): each property looks its view up by id.
package kotlinx.android.synthetic.main.list_item_bubble_rounded_rectangle.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melrovex.deltagare.R

val View.textViewIconRoundedRectangle: TextView get() = findViewById(R.id.textViewIconRoundedRectangle)!!
val View.textViewProjectTitleRoundedRectangle: TextView get() = findViewById(R.id.textViewProjectTitleRoundedRectangle)!!
val View.imageIconRoundedRectangle: ImageView get() = findViewById(R.id.imageIconRoundedRectangle)!!
