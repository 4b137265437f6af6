/*
 * A startup initializer that loads BrandedApp from the given context and returns its shared
 * instance, with no other initializers required first.
 */
package com.melrovex.deltagare.app

import android.content.Context
import androidx.startup.Initializer
import com.melrovex.deltagare.BrandedApp

class BrandingInitializer : Initializer<BrandedApp> {
    override fun create(context: Context): BrandedApp {
        // load must run before instance is read, so the returned instance reflects this context.
        BrandedApp.load(context)
        return BrandedApp.instance
    }
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
