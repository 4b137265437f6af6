/*
 * Pairs an email address and a password as two mutable strings in one value.
 */
package com.melrovex.deltagare.model

data class UserEmailPassword(
    var email: String,
    var password: String
)
