/*
 * Turns each edit of a text field into an emission on an RxJava emitter by pushing the field's
 * whole current text from onTextChanged; the other two callbacks do nothing.
 */
package com.melrovex.deltagare.feature.register

import android.text.Editable
import android.text.TextWatcher

import io.reactivex.ObservableEmitter

class EmailChangeTextWatcher(
    private val emitter: ObservableEmitter<String>
): TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        s?.toString()?.let { emitter.onNext(it) }
    }
}
