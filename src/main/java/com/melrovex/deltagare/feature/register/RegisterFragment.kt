/*
 * Runs the registration screen. Two text fields feed RxJava streams that are debounced, checked as
 * email addresses and combined, and a matching pair is posted through the view model's
 * emailsCorrect LiveData. The LiveData observer either shows a toast for one of the two error
 * markers or stores the confirmed address in emailCall. The register button reads emailCall to
 * start the sign-up call and shows a result dialog. The streams touch the view only once they are
 * subscribed in onViewCreated, and signUpCombination is disposed by the back key, the up arrow and
 * onDestroyView.
 */
package com.melrovex.deltagare.feature.register

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.R
import com.melrovex.deltagare.app.getActionBar
import com.melrovex.deltagare.feature.signin.SignInFragment
import com.melrovex.deltagare.model.Status
import com.melrovex.kauevent.app.AirCompanionApp

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables

import java.util.concurrent.TimeUnit

class RegisterFragment : Fragment() {

    private lateinit var viewModel: RegisterViewModel
    /**
     * Observable.create defers its block until subscription, so these can be built at construction
     * time even though the block reads the fragment's view.
     */
    private val emailObservable = emailChangeObservable()
    private val emailConfirmationObservable = emailConfirmationChangeObservable()
    /**
     * Set in onViewCreated. Disposing it unsubscribes both field streams, which removes their text
     * watchers.
     */
    private lateinit var signUpCombination: Disposable
    /**
     * Holds the confirmed address from the last matching pair, or is empty; it is cleared after
     * each sign-up call.
     */
    private var emailCall = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view =  inflater.inflate(R.layout.fragment_register, container, false)

        setHasOptionsMenu(true)

        viewModel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)

        getActionBar()?.setTitle(getString(R.string.action_bar_register))

        getActionBar()?.setDisplayHomeAsUpEnabled(true)
        getActionBar()?.setDisplayShowHomeEnabled(true)

        // The values "emptyEmail" and "incorrectEmail" are error markers that show a toast. Any
        // other value is a confirmed address from emailIntroduced and is kept in emailCall for the
        // register button.
        viewModel.emailsCorrect.observe(
            viewLifecycleOwner, Observer { response ->
                when {
                    response == "emptyEmail" -> {
                        val toast = Toast.makeText(requireActivity(), R.string.empty_email, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                    response == "incorrectEmail" -> {
                        val toast = Toast.makeText(requireActivity(), R.string.email_incorrect, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                    else -> {
                        emailCall = response
                    }
                }
            }
        )

        // Lets the root view take focus and handle the back key; the two fields get the same
        // handler once their streams are subscribed.
        backButtonToSignIn(view)

        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val emailMap = emailObservable
            .debounce(1500, TimeUnit.MILLISECONDS)
            .map { email ->
                println(Patterns.EMAIL_ADDRESS.matcher(email).matches())
                when {
                    email.isBlank() -> {
                        viewModel.emptyEmail()
                        ""
                    }
                    Patterns.EMAIL_ADDRESS.matcher(email).matches() -> email
                    else -> {
                        viewModel.incorrectEmail()
                        "-1"
                    }
                }
            }.doOnDispose {}

        // Applies the same rules as emailMap to the second field, so both fields raise the same
        // toasts.
        val emailConfirmationMap = emailConfirmationObservable
            .debounce(1500, TimeUnit.MILLISECONDS)
            .map { email ->
                println(Patterns.EMAIL_ADDRESS.matcher(email).matches())
                when {
                    email.isBlank() -> {
                        viewModel.emptyEmail()
                        ""
                    }
                    Patterns.EMAIL_ADDRESS.matcher(email).matches() -> email
                    else -> {
                        viewModel.incorrectEmail()
                        "-1"
                    }
                }
            }.doOnDispose {}

        signUpCombination = Observables.combineLatest(emailMap, emailConfirmationMap)
            .map { response ->
                when {
                    (response.first == "") ||
                            (response.first == "-1")
                            || (response.second == "") ||
                            (response.second == "-1") -> ""
                    response.first != response.second -> {
                        viewModel.incorrectEmail()
                        ""
                    }
                    else -> response.first
                }
            }.filter { t -> t != "" }
            .subscribe { t -> viewModel.emailIntroduced(t) }

        registerButton()
    }


    override fun onDestroyView() {
        getActionBar()?.setDisplayHomeAsUpEnabled(true)
        getActionBar()?.setDisplayShowHomeEnabled(false)

        // Disposing cancels both Observable.create blocks, and their cancellables remove the text
        // watchers from the fields.
        signUpCombination.dispose()

        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("fragment", "register")
    }

    private fun emailChangeObservable(): Observable<String> {
        // Runs on each subscription. It attaches a watcher to the first field, gives that field
        // the back-key handler and focus, and removes the watcher when the subscription is
        // cancelled. Because it reads view!!, subscribing is only possible after onCreateView has
        // returned a view.
        return Observable.create { emitter ->
            val textWatcher = EmailChangeTextWatcher(emitter)
            view!!.findViewById<EditText>(R.id.password_register_label)!!.addTextChangedListener(textWatcher)

            backButtonToSignIn(view!!.findViewById(R.id.password_register_label)!!)

            emitter.setCancellable {
                view!!.findViewById<EditText>(R.id.password_register_label)!!.removeTextChangedListener(textWatcher)
            }
        }
    }

    private fun emailConfirmationChangeObservable(): Observable<String> {
        // Uses the same pattern as emailChangeObservable, applied to the second field.
        return Observable.create { emitter ->
            val textWatcher = EmailConfirmationChangeTextWatcher(emitter)
            view!!.findViewById<EditText>(R.id.password_confirmation_register_label)!!.addTextChangedListener(textWatcher)

            backButtonToSignIn(view!!.findViewById(R.id.password_confirmation_register_label)!!)

            emitter.setCancellable {
                view!!.findViewById<EditText>(R.id.password_confirmation_register_label)!!.removeTextChangedListener(textWatcher)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar up arrow leaves the screen the same way as the back key: it stops the
        // streams and then swaps in SignInFragment. The result of super is still returned.
        if (item.itemId == android.R.id.home) {
            signUpCombination.dispose()
            requireFragmentManager().beginTransaction().replace(R.id.main_container, SignInFragment()).commit()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Makes the view focusable and focused so that it receives key events. Only ACTION_UP of the
     * back key navigates, so one press acts once. That event is consumed, and every other key
     * returns false so normal handling continues.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun backButtonToSignIn(view: View) {
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.action == KeyEvent.ACTION_UP)) {
                signUpCombination.dispose()
                requireFragmentManager().beginTransaction().replace(R.id.main_container, SignInFragment()).commit()
                return@setOnKeyListener true
            }
            false
        }
    }

    private fun registerButton() {
        view!!.findViewById<Button>(R.id.fragment_register_button)!!.setOnClickListener {
            // If hiding the keyboard throws IllegalStateException, the exception is only printed
            // and the tap still goes on to the email check.
            try {
                AirCompanionApp.hideSoftKeyboard(requireActivity())
            } catch (e: IllegalStateException) {
                println(e)
            }
            // The email is sent once and cleared, so another tap needs the fields to emit a fresh
            // confirmed address; it is sent only while both fields still hold it.
            val fields = listOf(R.id.password_register_label, R.id.password_confirmation_register_label)
                .map { view!!.findViewById<EditText>(it)!!.text.toString() }
            if(emailCall != "" && fields.all { it == emailCall }){
                callResponseObservable(emailCall)
                emailCall = ""
            }else{
                viewModel.incorrectEmail()
            }
        }
        // Color.parseColor throws IllegalArgumentException if the configured string is not a
        // colour format it can parse.
        val color = BrandedApp.getInstance().colorForButton
        view!!.findViewById<Button>(R.id.fragment_register_button)!!
            .setBackgroundColor(Color.parseColor(color))
    }


    private fun callResponseObservable(email: String){
        // Each accepted tap calls getUserCall again and observes the returned LiveData for the
        // lifetime of the view.
        viewModel.getUserCall(email).observe(viewLifecycleOwner, Observer {
            when {
                // Only a non-null SUCCESS result with data counts as a new sign-up; any other
                // value, including null, shows the user-exists dialog. Both dialogs go to
                // SignInFragment when OK is pressed.
                it != null && (it.status == Status.SUCCESS) && (it.data != null) -> {

                    val builder = AlertDialog.Builder(activity)

                    builder.setMessage(R.string.dialog_user_signup)
                        .setPositiveButton("OK")
                        { _, _ ->
                            requireFragmentManager().beginTransaction()
                                .replace(R.id.main_container, SignInFragment()).commit()
                        }
                    // Create the AlertDialog object and show it
                    builder.create().show()
                }
                else -> {
                    val builder = AlertDialog.Builder(activity)

                    builder.setMessage(R.string.dialog_user_exist)
                        .setPositiveButton("OK")
                        { _, _ ->
                            requireFragmentManager().beginTransaction()
                                .replace(R.id.main_container, SignInFragment()).commit()
                        }
                    // Create the AlertDialog object and show it
                    builder.create().show()
                }
            }
        })
    }
}
