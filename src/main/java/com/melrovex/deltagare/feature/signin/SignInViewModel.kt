/*
 * Backs the sign-in screen. Validation outcomes are posted as fixed string codes on status, and
 * the entered credentials are posted on userPassword, for observers to read. The sign-in request
 * goes to the repository and comes back as LiveData. Remembering a user needs both
 * saveUserIfRememberMe and saveUserInformation, because the splash screen's automatic sign-in
 * reads the password set by the first and the email set by the second.
 */
package com.melrovex.deltagare.feature.signin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.melrovex.deltagare.CredentialHelper
import com.melrovex.deltagare.app.Injection
import com.melrovex.deltagare.model.Either
import com.melrovex.deltagare.model.UserEmailPassword

import org.json.JSONObject

class SignInViewModel : ViewModel() {
    private val repository = Injection.provideRepository()

    var status: MutableLiveData<String> = MutableLiveData()
    var userPassword: MutableLiveData<UserEmailPassword> = MutableLiveData()

    /**
     * postValue may be called from any thread; if several codes are posted before the main thread
     * runs, observers receive only the last one.
     */
    fun emptyEmail() {
        status.postValue("emptyEmail")
    }

    fun incorrectEmail() {
        status.postValue("incorrectEmail")
    }

    fun emptyPassword() {
        status.postValue("emptyPassword")
    }

    fun emptyEmailPassword() {
        status.postValue("emptyEmailPassword")
    }

    fun incorrectEmailPassword() {
        status.postValue("incorrectEmailPassword")
    }

    fun userPassword(user: UserEmailPassword) {
        userPassword.postValue(user)
    }

    fun saveUserIfRememberMe(password: String){
        CredentialHelper().rememberMe = true
        CredentialHelper().userPassword = password
    }

    fun saveUserInformation(email: String, clientId: String, clientSecret: String, refreshToken: String, token: String){
        CredentialHelper().user = email
        CredentialHelper().clientId = clientId
        CredentialHelper().clientSecret = clientSecret
        CredentialHelper().refreshToken = refreshToken
        CredentialHelper().token = token
    }

    fun getUserCall(user:String, password:String): LiveData<Either<JSONObject>>{
        return repository.signIn(user,password)
    }
}
