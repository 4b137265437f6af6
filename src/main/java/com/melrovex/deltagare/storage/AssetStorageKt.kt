/*
 * Opens an asset, reads it fully as UTF-8 text and parses it with Gson into the given class; use
 * closes the reader even when parsing throws.
 */
@file:JvmName("AssetStorageKt")

package com.melrovex.deltagare.storage

import android.content.res.AssetManager
import com.google.gson.Gson

internal fun <T> AssetManager.readAsset(filename: String, clazz: Class<T>): T {
    return open(filename).bufferedReader().use {
        Gson().fromJson(it.readText(), clazz)
    }
}
