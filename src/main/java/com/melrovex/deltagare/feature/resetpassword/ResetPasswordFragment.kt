/*
 * Runs a password-reset screen where the user types an email address twice and a reset request is
 * sent for it. Text changes in each field go through a debounced check, and the two results are
 * combined; a valid, matching address is passed to the view model. The view model's emailsCorrect
 * LiveData reports errors as toasts or stores an accepted address in emailCall. The reset button
 * checks that value against both fields before sending the request and showing a result dialog.
 * The action-bar home and hardware back paths dispose the combined subscription and then replace
 * this fragment with SignInFragment in main_container.
 */
package com.melrovex.deltagare.feature.resetpassword

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.R
import com.melrovex.deltagare.app.getActionBar
import com.melrovex.deltagare.feature.register.RegisterViewModel
import com.melrovex.deltagare.feature.signin.SignInFragment
import com.melrovex.deltagare.model.Status
import com.melrovex.kauevent.app.AirCompanionApp
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import java.util.concurrent.TimeUnit

class ResetPasswordFragment : Fragment(){

    /**
     * Assigned in onCreateView, so every use after it, including the map lambdas and click
     * handlers, depends on onCreateView having run first.
     */
    private lateinit var viewModel: RegisterViewModel
    /**
     * Observable.create is lazy: the field is built at construction, but its requireView() calls
     * run only when resetCombination subscribes in onViewCreated, after the view exists.
     */
    private val emailObservable: Observable<String> = emailChangeObservable()
    private val emailConfirmationObservable: Observable<String> = emailConfirmationChangeObservable()
    private lateinit var emailMap : Observable<String>
    private lateinit var emailConfirmationMap : Observable<String>
    private lateinit var resetCombination : Disposable
    /**
     * Holds the last address the emailsCorrect observer accepted; an empty value means nothing is
     * ready to send, and it is cleared again after each request.
     */
    private var emailCall : String = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentView= inflater.inflate(R.layout.fragment_reset_password, container, false)
        setHasOptionsMenu(true)
        viewModel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)
        getActionBar()?.title = getString(R.string.action_bar_resetpass)
        getActionBar()?.setDisplayHomeAsUpEnabled(true)
        getActionBar()?.setDisplayShowHomeEnabled(true)

        // The two fixed strings select an error toast, and any other value is stored as the
        // candidate address. The !! throws if the LiveData ever delivers null.
        viewModel.emailsCorrect.observe(this, Observer {
            if(it=="emptyEmail"){
                Toast.makeText(requireActivity(), R.string.empty_email, Toast.LENGTH_SHORT).show()
            }
            else if (it == "incorrectEmail"){
                Toast.makeText(requireActivity(),R.string.email_incorrect, Toast.LENGTH_SHORT).show()
            }
            else
                emailCall = it!!
        })
        // The root view gets the back-key handler too, so hardware back works before either field
        // takes focus.
        backButtonToSignIn(fragmentView)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each field maps to "" when blank, "-1" when not a valid address, otherwise the address itself
        emailMap = emailObservable.debounce(1500, TimeUnit.MILLISECONDS).map {

            System.out.println(Patterns.EMAIL_ADDRESS.matcher(it).matches())

            if (it.isBlank()) {
                viewModel.emptyEmail()

                return@map ""

            }
            else if(!Patterns.EMAIL_ADDRESS.matcher(it).matches())
                {
                    viewModel.incorrectEmail()

                    return@map "-1"

                }
            else{

                    return@map it
               }
        } .doOnDispose{
        }
        // Same rules as emailMap, applied to the confirmation field. An invalid entry here also
        // triggers viewModel.incorrectEmail().
        emailConfirmationMap = emailConfirmationObservable.debounce(1500, TimeUnit.MILLISECONDS).map {

            System.out.println(Patterns.EMAIL_ADDRESS.matcher(it).matches())

            if (it.isBlank()) {
                viewModel.emptyEmail()

                return@map ""

            }
            else if(!Patterns.EMAIL_ADDRESS.matcher(it).matches())
            {
                viewModel.incorrectEmail()

                return@map "-1"

            }
            else{

                return@map it
            }

        }
                .doOnDispose {
        }
        // combineLatest emits only once both fields have produced a debounced value, then again on
        // every later change to either field.
        resetCombination = Observables.combineLatest(emailMap, emailConfirmationMap)

                .map {

                    if (it.first == "" || it.first == "-1" || it.second == "" || it.second == "-1") {

                        return@map ""

                    } else if (it.first != it.second) {

                        viewModel.incorrectEmail()
                        return@map ""
                    }
                    else
                    return@map it.first

                }
                .filter { m ->
                    m != "" }
                .subscribe {
                            viewModel.emailIntroduced(it)
        }
        registerButton()
    }

    override fun onDestroyView() {
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowHomeEnabled(false)
        super.onDestroyView()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Records under the key "fragment" that this screen was showing when the state was saved.
        outState.putString("fragment", "reset")
    }

    private fun emailChangeObservable() = Observable.create<String> { emitter ->

        val textWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null)
                {
                    emitter.onNext(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        }

        requireView().findViewById<EditText>(R.id.password_reset_label)!!.addTextChangedListener(textWatcher)
        // Each field gets the back-key handler, because a focused EditText receives the key
        // events; requestFocus inside it moves focus to this field.
        backButtonToSignIn(requireView().findViewById<EditText>(R.id.password_reset_label)!!)

        // Runs when resetCombination is disposed. It calls requireView(), so disposal has to
        // happen while the view still exists.
        emitter.setCancellable {

            requireView().findViewById<EditText>(R.id.password_reset_label)!!.removeTextChangedListener(textWatcher)
        }
    }

    private fun emailConfirmationChangeObservable()  = Observable.create<String>{emitter ->

        val textWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null)
                {
                    emitter.onNext(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        }

        requireView().findViewById<EditText>(R.id.password_confirmation_reset_label)!!.addTextChangedListener(textWatcher)
        backButtonToSignIn(requireView().findViewById<EditText>(R.id.password_confirmation_reset_label)!!)

        emitter.setCancellable {

            requireView().findViewById<EditText>(R.id.password_confirmation_reset_label)!!.removeTextChangedListener(textWatcher)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Disposed before the replace is committed, so the watchers are removed while
            // requireView() can still find the fields.
            resetCombination.dispose()

                requireFragmentManager().beginTransaction()
                        .replace(R.id.main_container, SignInFragment())
                        .commit()




        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun backButtonToSignIn(view: View) {
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Only the ACTION_UP of the back key navigates and is consumed. Its ACTION_DOWN and all
        // other keys return false, so normal handling, such as typing, continues.
        view.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    resetCombination.dispose()
                    requireFragmentManager().beginTransaction()
                            .replace(R.id.main_container, SignInFragment())
                            .commit()
                    return@setOnKeyListener true
                }
            }

            return@setOnKeyListener false
        }
    }

    private fun registerButton() {
        requireView().findViewById<Button>(R.id.fragment_reset_button)!!.setOnClickListener {
            try{
                // requireActivity() throws IllegalStateException when the fragment is detached;
                // the catch logs it and lets the click go on to the field check.
                AirCompanionApp.hideSoftKeyboard(requireActivity())

            }catch (e: IllegalStateException){
                System.out.println(e)
            }
            // Sent only while both fields still hold the matched address.
            val fields = listOf(R.id.password_reset_label, R.id.password_confirmation_reset_label)
                .map { requireView().findViewById<EditText>(it)!!.text.toString() }
            if (emailCall != "" && fields.all { it == emailCall }) {
                callResponseObservable(emailCall)
                // Cleared so a repeated click sends nothing until emailsCorrect delivers an
                // address again.
                emailCall = ""
            }
            else
                viewModel.incorrectEmail()
        }
        // Color.parseColor throws IllegalArgumentException if the branded colour string is not a
        // parseable colour.
        requireView().findViewById<Button>(R.id.fragment_reset_button)!!.setBackgroundColor(Color.parseColor(BrandedApp.instance.colorForButton))

    }

    private fun callResponseObservable(email: String) {
        // Observed with the fragment as lifecycle owner, so each click that reaches here adds a
        // new observer on the returned LiveData.
        viewModel.getUserCallReset(email).observe(this, Observer {
            when {
                // Only a SUCCESS status with non-null data shows the success message; a null
                // resource, any other status or missing data falls to the not-registered dialog.
                it?.status == Status.SUCCESS  && it.data != null -> {
                    val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(getActivity())
                    dialogBuilder.setMessage(R.string.dialog_user_signup)
                            .setPositiveButton("OK", DialogInterface.OnClickListener { _, _ ->
                                requireFragmentManager().beginTransaction()
                                        .replace(R.id.main_container, SignInFragment())
                                        .commit()
                            })
                    val alert: AlertDialog = dialogBuilder.create()
                    alert.show()
                }
                else -> {
                    // Both dialogs' OK buttons lead back to SignInFragment, but this path does not
                    // dispose resetCombination first.
                    val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(getActivity())
                    dialogBuilder.setMessage(R.string.dialog_user_email_not_registered)
                            .setPositiveButton("OK", DialogInterface.OnClickListener { _, _ ->
                                requireFragmentManager().beginTransaction()
                                        .replace(R.id.main_container, SignInFragment())
                                        .commit()
                            })
                    val alert: AlertDialog = dialogBuilder.create()
                    alert.show()
                }
            }
        })
    }
}
