/*
 * Loads a named asset file from the context's AssetManager and returns it as an instance of the
 * requested class, with the parsing done by readAsset.
 */
package com.melrovex.deltagare.storage

import android.content.Context
import android.content.res.AssetManager

class AssetStorage(context: Context) {
    private val assetManager: AssetManager = context.assets

    fun <T> getAsset(name: String, clazz: Class<T>): T {
        return assetManager.readAsset(name, clazz)
    }
}
