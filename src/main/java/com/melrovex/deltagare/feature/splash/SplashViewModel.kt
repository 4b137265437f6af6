/*
 * Gives the splash screen the same sign-in call and credential saving as the sign-in view model.
 * The repository returns the sign-in result as LiveData, and each saved field is written through
 * its own newly built CredentialHelper.
 */
package com.melrovex.deltagare.feature.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.melrovex.deltagare.CredentialHelper
import com.melrovex.deltagare.app.Injection
import com.melrovex.deltagare.model.Either

import org.json.JSONObject

class SplashViewModel : ViewModel() {
    private val repository = Injection.provideRepository()

    fun saveUserInformation(email: String, clientId: String, clientSecret: String, refreshToken: String, token: String){
        CredentialHelper().user = email
        CredentialHelper().clientId = clientId
        CredentialHelper().clientSecret = clientSecret
        CredentialHelper().refreshToken = refreshToken
        CredentialHelper().token = token
    }

    fun getUserCall(user:String, password:String): LiveData<Either<JSONObject>> {
        return repository.signIn(user,password)
    }
}
