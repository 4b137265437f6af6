/*
 * Exposes the about-page HTML text held by the shared BrandedApp instance.
 */
package com.melrovex.deltagare.feature.about

import androidx.lifecycle.ViewModel
import com.melrovex.deltagare.BrandedApp

class AboutViewModel : ViewModel() {

    fun getAboutText(): String = BrandedApp.instance.aboutTextHtml

}
