// Stand-in for the Kotlin Android Extensions synthetic views of layout list_item_project (the compiler
// plugin is gone from Kotlin 2): each property looks its view up by id.
package kotlinx.android.synthetic.main.list_item_project.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melrovex.deltagare.R

val View.textViewIcon: TextView get() = findViewById(R.id.textViewIcon)!!
val View.textViewProjectTitle: TextView get() = findViewById(R.id.textViewProjectTitle)!!
val View.constraintListLayout: ConstraintLayout get() = findViewById(R.id.constraintListLayout)!!
