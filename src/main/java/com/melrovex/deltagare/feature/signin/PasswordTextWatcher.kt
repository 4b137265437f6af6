/*
 * Sends the password field's text to an RxJava emitter on every text change, skipping null text;
 * the before and after callbacks are empty, so each edit yields one value.
 */
package com.melrovex.deltagare.feature.signin

import android.text.Editable
import android.text.TextWatcher

import io.reactivex.ObservableEmitter

class PasswordTextWatcher(private val emitter: ObservableEmitter<String>) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        s?.toString()?.let {
            emitter.onNext(it)
        }
    }

}
