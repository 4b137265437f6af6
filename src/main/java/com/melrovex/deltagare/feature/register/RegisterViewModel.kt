/*
 * Holds the registration screen's single emailsCorrect stream and passes sign-up and
 * password-reminder requests for an address to the repository supplied by Injection. The stream
 * mixes two error markers with confirmed addresses, all sent through postValue, so callers can run
 * on threads other than the main thread.
 */
package com.melrovex.deltagare.feature.register

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.melrovex.deltagare.app.Injection
import com.melrovex.deltagare.model.Either
import com.melrovex.deltagare.repository.CompanionRepository

import org.json.JSONObject

class RegisterViewModel : ViewModel(){

    private val repository: CompanionRepository = Injection.provideRepository()

    var emailsCorrect : MutableLiveData<String> = MutableLiveData()

    fun emptyEmail(){
        emailsCorrect.postValue("emptyEmail")
    }

    fun incorrectEmail(){
        emailsCorrect.postValue("incorrectEmail")
    }

    fun emailIntroduced(emailIntroduced: String){
        emailsCorrect.postValue(emailIntroduced)
    }

    fun getUserCall(user: String): LiveData<Either<JSONObject>> =
        repository.signUp(user)

    fun getUserCallReset(user: String): LiveData<Either<JSONObject>> =
        repository.rememberPassword(user)
}
