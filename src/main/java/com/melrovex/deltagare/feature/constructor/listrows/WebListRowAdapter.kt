package com.melrovex.deltagare.feature.constructor.listrows

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.R
import com.melrovex.deltagare.model.listrow.ListRow

/**
 * Shows each row's content (HTML) in a WebView in the branded font; a tap on a row hands the row to
 * touchListener.
 */
class WebListRowAdapter(
    private val touchListener: (ListRow) -> Boolean
) : RecyclerView.Adapter<WebListRowAdapter.WebViewHolder>(), Updatable<ListRow> {

    private val rows = mutableListOf<ListRow>()

    override fun update(items: List<ListRow>) {
        // The diff is computed against the old rows before they are replaced.
        val diffResult = DiffUtil.calculateDiff(ListRowDiffUtilCallback(this.rows, items))
        this.rows.clear()
        this.rows.addAll(items)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_web, parent, false)
        return WebViewHolder(view)
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun onBindViewHolder(holder: WebViewHolder, position: Int) {
        holder.bind(rows[position])
    }

    inner class WebViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        @SuppressLint("ClickableViewAccessibility")
        fun bind(row: ListRow) {
            view.setOnClickListener { touchListener.invoke(row) }
            val webView = view.findViewById<WebView>(R.id.webViewListRow)!!
            // The WebView would take the touches, so a tap on it counts as a tap on the row.
            webView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) view.performClick()
                true
            }
            val html = """<html><head><meta charset="utf-8"></head>""" +
                    """<body style="font-family: ${BrandedApp.instance.newFontForWebView}">""" +
                    """${row.content}</body></html>"""
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        }
    }
}
