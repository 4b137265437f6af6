/*
 * Holds optional links to four social profiles; any() is true when at least one is non-null.
 */
package com.melrovex.deltagare

data class SocialMediaLinks(val facebook: String?, val instagram: String?, val twitter: String?, val linkedin: String?) {
    fun any(): Boolean {
        return facebook != null || instagram != null || twitter != null || linkedin != null
    }
}
