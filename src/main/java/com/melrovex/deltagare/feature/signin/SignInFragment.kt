/*
 * Runs a sign-in screen in which the email and password fields become RxJava text streams. The
 * streams are debounced and checked, and problems go to the view model as status strings, which
 * appear as toasts only after the first sign-in tap. The two checked streams are combined, and a
 * valid pair is handed to the view model, whose LiveData writes it back into user. A sign-in tap
 * re-reads and re-checks the fields, may save the password, and calls the view model's login. On
 * success it stores the returned client and token values and opens the projects screen.
 */
package com.melrovex.deltagare.feature.signin

import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.CredentialHelper
import com.melrovex.deltagare.R
import com.melrovex.deltagare.app.setupMenu
import com.melrovex.deltagare.feature.about.AboutFragment
import com.melrovex.deltagare.feature.projects.ProjectsFragment
import com.melrovex.deltagare.feature.register.RegisterFragment
import com.melrovex.deltagare.feature.resetpassword.ResetPasswordFragment
import com.melrovex.deltagare.model.Status
import com.melrovex.deltagare.model.UserEmailPassword
import com.melrovex.kauevent.app.AirCompanionApp
import com.google.android.material.appbar.MaterialToolbar

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables

import java.util.concurrent.TimeUnit

import org.json.JSONObject

class SignInFragment : Fragment() {

    private lateinit var emailLabel : EditText
    private lateinit var passwordLabel : EditText
    private lateinit var viewModel: SignInViewModel
    /**
     * Observable.create runs its body only on subscribe, so building these at construction touches
     * no views; the email and password ones are replaced in onViewCreated by their debounced,
     * checked forms.
     */
    private var emailEditTextObservable = emailEditTextChangeObservable()
    private var passwordEditTextObservable = passwordEditTextObservable()
    /**
     * Subscribed in onViewCreated after signInButton is bound; each subscription installs a click
     * listener on the current view's button.
     */
    private var signInClickObservable  = signInButtonObservable()
    private val registerButtonClickObservable = registerButtonObservable()
    private val resetPasswordButtonClickObservable = resetPasswordButtonObservable()
    private val privacyPolicyButtonObservable = privacyPolicyButtonObservable()
    private lateinit var signInButton: Button
    /**
     * Last valid pair reported by the view model, but a sign-in tap rebuilds it from the fields;
     * both strings empty means there is nothing to send.
     */
    private var user: UserEmailPassword = UserEmailPassword("", "")
    private lateinit var result: Disposable
    /**
     * True while the password is masked; the eye button flips it.
     */
    private var showHide : Boolean = true
    /**
     * Stays false until the first sign-in tap, so status toasts are held back while the user is
     * still typing; nothing here sets it back to false.
     */
    private var shouldValidate : Boolean = false
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_sign_in, container, false)

        setHasOptionsMenu(true)

        // Init ViewModel
        viewModel = ViewModelProviders.of(this).get(SignInViewModel::class.java)

        backButtonOut(view)

        return view
    }




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        // Bound before the subscriptions below, whose create bodies dereference these lateinit
        // fields.
        signInButton = view.findViewById(R.id.sign_in_button_id)!!
        passwordLabel = view.findViewById(R.id.passwordLabel)!!
        emailLabel = view.findViewById(R.id.emailLabel)!!

        // Waits for 1.5 s without typing, then maps the text to itself when valid, to "" when
        // blank and to "-1" when it is not an email, reporting the latter two cases. For example,
        // "abc" gives "-1" and incorrectEmail. Without a scheduler argument, debounce emits on
        // RxJava's computation scheduler, so this map runs off the main thread.
        emailEditTextObservable =
                emailEditTextChangeObservable()
                    .debounce(1500, TimeUnit.MILLISECONDS)
                    .map { email ->

                        var pattern = Patterns.EMAIL_ADDRESS

                        println(pattern.matcher(email).matches())

                        // The blank check comes before the pattern, so text that is only
                        // whitespace reports emptyEmail rather than incorrectEmail.
                        if (email.isNotBlank() == false) {

                            viewModel.emptyEmail()
                            ""

                        } else {
                            if (Patterns.EMAIL_ADDRESS.matcher(email).matches() == false) {

                                viewModel.incorrectEmail()
                                "-1"

                            } else {

                                email
                            }
                        }
                    }

        // Same scheme with a 0.5 s pause: blank text maps to "" and reports emptyPassword, and
        // anything else passes unchanged, with no length check.
        passwordEditTextObservable =
                passwordEditTextObservable()
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .map { password ->

                        println(password.isNotBlank())

                        if (password.isBlank()) {

                            viewModel.emptyPassword()
                            ""

                        } else
                            password
                    }

        // combineLatest emits once both fields have produced a debounced value, and again on every
        // later change to either. A pair holding a sentinel becomes an empty pair and is filtered
        // out, and emptyEmailPassword is reported only when both are blank. For example, email
        // "-1" with password "x" sends nothing to userPassword.
        result = Observables
                .combineLatest(emailEditTextObservable, passwordEditTextObservable)
                .map { (email, password) ->

                    if (email != "" && email != "-1" && password != "") {

                        UserEmailPassword(email, password)

                    } else {

                        if (email == "" && password == "") {

                            viewModel.emptyEmailPassword()

                        }

                        UserEmailPassword("", "")
                    }
                }
                .filter { userPass ->

                    (userPass.email != ""
                            && userPass.password != "")
                }
                .subscribe { userPass ->

                    viewModel.userPassword(userPass)
                }

        // This observes string response for email and password
        viewModel.status.observe(viewLifecycleOwner, Observer { status ->

            if (shouldValidate && status != null) {

                // Status strings not listed here show nothing.
                when {

                    status == "emptyPassword" -> Toast.makeText(requireActivity(), R.string.empty_password, Toast.LENGTH_SHORT).show()
                    status == "incorrectEmail" -> Toast.makeText(requireActivity(), R.string.email_incorrect, Toast.LENGTH_SHORT).show()
                    status == "emptyEmail" -> Toast.makeText(requireActivity(), R.string.empty_email, Toast.LENGTH_SHORT).show()
                    status == "incorrectEmailPassword" -> Toast.makeText(requireActivity(), R.string.email_pass_incorrect, Toast.LENGTH_SHORT).show()
                    status == "emptyEmailPassword" -> Toast.makeText(requireActivity(), R.string.empty_email_password, Toast.LENGTH_SHORT).show()
                }
            }
        })

        // This observes actual password to login
        viewModel.userPassword.observe(viewLifecycleOwner, Observer { userPass ->

            user = userPass
        })

        // Each subscribe runs its create body now, binding click listeners to this view's buttons;
        // the returned Disposables are not kept.
        registerButtonClickObservable.subscribe()
        resetPasswordButtonClickObservable.subscribe()
        privacyPolicyButtonObservable.subscribe()
        signInClickObservable.subscribe()

        val buttonShowPass = requireView()?.findViewById<Button>(R.id.buttonShowPass)
        // The tag mirrors the drawable currently shown, starting with the hidden-password icon.
        buttonShowPass?.tag = R.drawable.ic_pass_not_visible

        requireView().findViewById<Button>(R.id.buttonShowPass)!!.setOnClickListener {

            // A null transformation shows plain text and a new PasswordTransformationMethod masks
            // it again; the background icon and the tag follow each switch.
            if (showHide == true) {

                passwordLabel.transformationMethod = null //Show Password
                requireView()?.findViewById<Button>(R.id.buttonShowPass)?.background = resources.getDrawable(R.drawable.ic_pass_visible, null)
                showHide = false
                val buttonShowPass = requireView()?.findViewById<Button>(R.id.buttonShowPass)
                buttonShowPass?.tag =  R.drawable.ic_pass_visible

            } else {

                passwordLabel.transformationMethod = PasswordTransformationMethod() //Hide Password
                requireView()?.findViewById<Button>(R.id.buttonShowPass)?.background = resources.getDrawable(R.drawable.ic_pass_not_visible, null)
                showHide = true
                val buttonShowPass = requireView()?.findViewById<Button>(R.id.buttonShowPass)
                buttonShowPass?.tag =  R.drawable.ic_pass_not_visible
            }
        }

        setButtonsColor()
        // Runs after the text streams are subscribed, so setText fires the watchers and the stored
        // credentials go through the same debounce and checks.
        emailLabel.setText(CredentialHelper().user)
        passwordLabel.setText(CredentialHelper().userPassword)
        passwordLabel.requestFocus()
    }

    private fun setupToolbar() {

        // Branding chooses either a logo or a title for the toolbar.
        if(BrandedApp.instance.useActionbarLogo) {
            requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.logo = ContextCompat.getDrawable(requireContext(), R.drawable.actionbar_logo)
        } else {
            requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.title = BrandedApp.instance.titleForLoginProjects
        }

        // The handler returns true only for the about item, marking it as consumed.
        requireView().findViewById<MaterialToolbar>(R.id.toolbar)!!.setupMenu(R.menu.menu_about) {
            when {
                it.itemId == R.id.action_about -> {
                    showAbout(this)
                    true
                }
                else -> false
            }
        }
    }

    override fun onDestroyView() {
        // result is set in onViewCreated for this view, and set again for the next one. Disposing
        // it removes the text watchers through setCancellable.
        result.dispose()
        super.onDestroyView()
    }
    /*
    This sets the colors of the buttons and the remember me
    check box from the branded app configuration
     */
    private fun setButtonsColor() {

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // branded values must be valid colour strings.
        val buttonColor = BrandedApp.instance.colorForButton
        signInButton.setBackgroundColor(Color.parseColor(buttonColor))
        requireView().findViewById<Button>(R.id.register_button_id)!!.setBackgroundColor(Color.parseColor(buttonColor))
        requireView().findViewById<Button>(R.id.reset_password_button_id)!!.setBackgroundColor(Color.parseColor(buttonColor))

        val buttonCheckColor = BrandedApp.instance.colorForCheckButton
        // States are matched in order: the checked state uses the brand check colour, and the
        // empty state set matches everything else and gives grey.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        val colors = intArrayOf(Color.parseColor(buttonCheckColor), Color.parseColor("#666666"))
        val myList = ColorStateList(states, colors)
        requireView().findViewById<CheckBox>(R.id.rememberCheckBox)!!.buttonTintList = myList
        // Remember me starts checked every time the view is created.
        requireView().findViewById<CheckBox>(R.id.rememberCheckBox)!!.isChecked = true
    }

    /*
    This is function to create observable
    for email edit text
     */
    private  fun emailEditTextChangeObservable() : Observable<String> {

        // Each subscriber gets its own EmailTextWatcher on emailLabel; the stream never completes,
        // and only disposal removes the watcher.
        return Observable.create<String> { emitter ->

            // create listener
            val listener = EmailTextWatcher(emitter)

            // set listener
            emailLabel.addTextChangedListener(listener)

            // this setCancellable will be used when dispose() method is called
            emitter.setCancellable {

                // remove listener
                emailLabel.removeTextChangedListener(listener)
            }
        }
    }

    /*
    This is function to create observable
    for password edit text
     */
    private  fun passwordEditTextObservable() : Observable<String> {

        // Same pattern as the email stream, watching passwordLabel instead.
        return Observable.create<String> { emitter ->

            // create listener
            val listener = PasswordTextWatcher(emitter)

            // set listener
            passwordLabel.addTextChangedListener(listener)

            // this setCancellable will be used when dispose() method is called
            emitter.setCancellable {

                // remove listener
                passwordLabel.removeTextChangedListener(listener)
            }
        }
    }

    private fun showAbout(fragment: SignInFragment) {
        // Added to the back stack, unlike the other screens this fragment opens, so back returns
        // here.
        fragment.requireFragmentManager().beginTransaction()
                .replace(R.id.main_container, AboutFragment())
                .addToBackStack(null)
                .commit()
    }

    private fun backButtonOut(view: View) {

            // The key listener receives keys only while the root view holds focus, hence the
            // focusable-in-touch-mode setting and the focus request.
            view.isFocusableInTouchMode = true
            view.requestFocus()
            view.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // Acts only on key release, sending the task to the background, finishing the
                    // activity and consuming the event; the key press itself returns false.
                    if (event.action == KeyEvent.ACTION_UP) {
                        activity?.moveTaskToBack(true)
                        activity?.finish()
                        return@setOnKeyListener true
                    }

                }
                false
            }
    }

    /*
        This is function to create observable
        for SignIn button
    */
    private fun signInButtonObservable() : Observable<Unit> {

        return Observable.create<Unit> { emitter ->

            // set Click Listener
            signInButton.setOnClickListener {

                    // From here on, status changes are shown as toasts.
                    shouldValidate = true

                    try {
                        // requireActivity throws IllegalStateException when the fragment is
                        // detached; that case is printed and the tap carries on.
                        AirCompanionApp.hideSoftKeyboard(requireActivity())
                    } catch ( ise : IllegalStateException ) {
                        println(ise)
                    }


                // The pair from the debounced checks can lag behind the fields, so what they hold
                // now is checked the same way and sent.
                val typed = UserEmailPassword(emailLabel.text.toString(), passwordLabel.text.toString())
                // An email matching the pattern with a non-blank password is kept; a blank
                // password, or text like "abc", leaves the pair empty.
                user = if (Patterns.EMAIL_ADDRESS.matcher(typed.email).matches() && typed.password.isNotBlank()) typed
                       else UserEmailPassword("", "")
                if (user.password != "" && user.email != "") {

                    if (requireView().findViewById<CheckBox>(R.id.rememberCheckBox)!!.isChecked) {
                        // Only the password is passed; what is remembered is left to the view
                        // model.
                        viewModel.saveUserIfRememberMe(user.password!!)
                    }

                    // Both values were just read from the fields and are non-empty here, so the !!
                    // assertions hold.
                    callResponseObservable(user.email!!, user.password!!)
                    // Cleared once sent; the next click reads the fields again.
                    user.email = ""
                    user.password = ""

                } else {

                    // Reported as a status through the view model rather than shown directly.
                    viewModel.incorrectEmailPassword()
                }

            }

            // this setCancellable will be used when dispose() method is called
            emitter.setCancellable {

                // remove listener
                signInButton.setOnClickListener(null)
            }
        }
    }

    /*
        This is function to create observable
        for register button
    */
    private fun registerButtonObservable() : Observable<Unit> {

        return Observable.create<Unit> { emitter ->

            // set listener
            requireView().findViewById<Button>(R.id.register_button_id)!!
                    .setOnClickListener {

                        // Replaced without a back-stack entry.
                        requireFragmentManager().beginTransaction()
                                .replace(R.id.main_container, RegisterFragment())
                                .commit()
                    }

            // this setCancellable will be used when dispose() method is called
            emitter.setCancellable {

                // remove listener
                requireView().findViewById<Button>(R.id.register_button_id)!!.setOnClickListener(null)
            }
        }
    }

    /*
        This is function to create observable
        for reset password button
    */
    private fun resetPasswordButtonObservable() : Observable<Unit> {

        return Observable.create<Unit> { emitter ->

            // set listener
            requireView()
                    .findViewById<Button>(R.id.reset_password_button_id)!!
                    .setOnClickListener {

                        // Same navigation as register, to the reset-password screen, also without
                        // a back-stack entry.
                        requireFragmentManager().beginTransaction()
                                .replace(R.id.main_container, ResetPasswordFragment())
                                .commit()
                    }

            // this setCancellable will be used when dispose() method is called
            emitter.setCancellable {

                // remove listener
                requireView().findViewById<Button>(R.id.reset_password_button_id)!!.setOnClickListener(null)
            }
        }
    }

    private fun privacyPolicyButtonObservable() : Observable<Unit> {

        return Observable.create<Unit> { emitter ->

            // set listener
            requireView()
                .findViewById<Button>(R.id.privacy_policy_button_id)!!
                .setOnClickListener {
                    // Opens the branded privacy-policy URL with whatever app handles ACTION_VIEW.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(BrandedApp.instance.privacyPolicyUrl)))
                }

            // this setCancellable will be used when dispose() method is called
            emitter.setCancellable {

                // remove listener
                requireView().findViewById<Button>(R.id.privacy_policy_button_id)!!.setOnClickListener(null)
            }
        }
    }

    private fun callResponseObservable(user: String, password: String) {

        // Observed with the fragment itself as owner, so the observer lives until the fragment is
        // destroyed, not just its view; each sign-in tap registers another observer.
        viewModel.getUserCall(user, password).observe(this) {
            // Success needs both SUCCESS and non-null data; any other status, or a null resource,
            // falls through to the error dialog.
            if(it?.status == Status.SUCCESS && it?.data != null){

                // data is cast to JSONObject and read by key; JSONObject.get throws JSONException
                // when a key is missing, and each value is stored as its toString.
                viewModel.saveUserInformation(
                        user,
                        (it?.data as JSONObject).get("clientId").toString(),
                        (it?.data as JSONObject).get("clientSecret").toString(),
                        (it?.data as JSONObject).get("refreshToken").toString(),
                        (it?.data as JSONObject).get("token").toString()
                        )

                // Replaces this screen without a back-stack entry.
                requireFragmentManager().beginTransaction()
                        .replace(R.id.main_container, ProjectsFragment())
                        .commit()


            } else {

                val builderInner = AlertDialog.Builder(activity)
                builderInner.setMessage( R.string.dialog_email_or_password_incorrect)
                // The OK button does nothing beyond dismissing the dialog.
                builderInner.setPositiveButton("OK") { _, _ ->

                }
                        .create()
                        .show()
            }
        }
    }
}
