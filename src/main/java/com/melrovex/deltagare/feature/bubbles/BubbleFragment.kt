package com.melrovex.deltagare.feature.bubbles

import android.view.View

import com.melrovex.deltagare.app.openExternalUrl

// Visar vyn bara när en URL finns och öppnar den vid klick.
fun View.bindOpenUrlOrHide(url: String?) {
    // Only null hides the view. An empty string still shows it and opens on click.
    visibility = if (url != null) View.VISIBLE else View.GONE
    if (url != null) {
        setOnClickListener { openExternalUrl(context, url) }
    }
}
