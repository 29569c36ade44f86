/*
 * Presents a sign-up form that checks two email fields and two password fields, sends a
 * registration request, and turns parts of a terms text into colored, tappable links.
 * onViewCreated wires up the links and buttons. The register button runs onRegisterButtonPressed,
 * which disables the button, hides the keyboard, runs the checks in a fixed order and shows one
 * error dialog for the first check that fails. When all checks pass, the request's callback moves
 * to the UI thread and records how the tracking event ended. If there was no error, it posts the
 * entered credentials to the activity-scoped view model and navigates on with the destination id
 * received as an argument.
 */
package com.prisaria.musicbox

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.prisaria.muboClientKit.enums.Event
import com.prisaria.muboClientKit.models.EventTracker
import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.musicbox.activities.StartActivityViewModel
import com.prisaria.musicbox.databinding.FragmentRegistrationBinding
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.PasswordValidator

class RegistrationFragment : BaseBindingFragment<FragmentRegistrationBinding>() {

    /**
     * Scoped to the host activity, so the pair posted in showWelcomeFragment stays reachable after
     * navigating to the next screen.
     */
    private val model: StartActivityViewModel by activityViewModels()
    /**
     * Supplies welcomePopUpDestinationId, which is forwarded unchanged to the welcome screen;
     * reading it throws if the argument was not passed.
     */
    private val args: RegistrationFragmentArgs by navArgs()


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = FragmentRegistrationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val termsString = getString(R.string.terms_of_use)
        // The second call wraps text that already carries this link's spans, and SpannableString
        // copies those spans, so both links survive.
        addLinkForString(termsString) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.terms_of_use_url))
                )
            )
        }
        val privacyString = getString(R.string.privacy)
        addLinkForString(privacyString) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.privacy_url))
                )
            )
        }

        binding.registerButton.setOnClickListener {
            onRegisterButtonPressed()
        }
        binding.toolbar.doneButton.setOnClickListener {
            // action for done button from toolbar
            findNavController().navigateUp()

        }
    }

    /**
     * Marks only the first occurrence of text inside termsTextView; if it is absent, indexOf gives
     * -1 and nothing changes. Example: a 7-character text found at index 40 gets spans over
     * indices 40 to 46, since the end 47 is exclusive.
     */
    private fun addLinkForString(text: String, onClick: () -> Unit) {
        val startIndexOfLink = binding.termsTextView.text.indexOf(text)

        if (startIndexOfLink != -1) {
            val spannableString =
                SpannableString(binding.termsTextView.text)
            // The color span and the click span cover the same range; SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps them from growing when text is inserted at their edges.
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        binding.termsTextView.context,
                        R.color.orange
                    )
                ), startIndexOfLink, startIndexOfLink + text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onClick.invoke()
                    }
                }, startIndexOfLink, startIndexOfLink + text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.termsTextView.text = spannableString
            // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
            binding.termsTextView.movementMethod =
                LinkMovementMethod.getInstance()
        }
    }

    private fun onRegisterButtonPressed() {
        // Disabled first so repeated taps cannot start a second request; each failed check
        // re-enables it at once, while the request branch re-enables it only inside the callback.
        binding.registerButton.isEnabled = false
        hideKeyBoard()
        val email = binding.mailEditText.text.toString()
        val emailRepeat = binding.repeatMailEditText.text.toString()
        val password = binding.passwordEditText.text.toString()
        val passwordRepeat = binding.repeatPasswordEditText.text.toString()
        // Checks stop at the first failure, in this order: a missing field, then mismatched
        // passwords, then an invalid format of the first email, then mismatched emails, then
        // password strength. Only the first email field is format-checked; the repeat is only
        // compared for equality.
        if (email.isEmpty() || emailRepeat.isEmpty() || password.isEmpty() || passwordRepeat.isEmpty()) {
            // not all fields are filled
            AlertDialogHelper.showRegistrationFormErrorAllFieldsMustBeFilledDialog(context)
            binding.registerButton.isEnabled = true
        } else if (password != passwordRepeat) {
            // the passwords don't match
            AlertDialogHelper.showRegistrationFormErrorPasswordsNotEqualDialog(context)
            binding.registerButton.isEnabled = true
        } else if (!isEmailValid(email)) {
            // email not a real email
            AlertDialogHelper.showRegistrationFormErrorInvalidMailDialog(context)
            binding.registerButton.isEnabled = true
        } else if (email != emailRepeat) {
            // mails not identical
            AlertDialogHelper.showRegistrationFormErrorEmailsNotEqualDialog(context)
            binding.registerButton.isEnabled = true
        } else if (!PasswordValidator().validatePassword(password)) {
            AlertDialogHelper.showPasswordToWeakDialog(context)
            binding.registerButton.isEnabled = true
        } else {
            // all checks done -> try to register
            binding.progressBar.alpha = 1f
            // eventId links this start to the failEvent or finishEvent call in the callback below.
            val eventId = EventTracker.startEvent(
                Event.SignUp,
            )
            // Only whether error is null decides the outcome; the success flag is not read. If the
            // fragment has no activity when the callback arrives, the UI updates and the event
            // closing are skipped.
            OpenAPICommunicator.shared.register(email, password, Musicbox.guestId) { succesfull, error ->
                activity?.runOnUiThread {
                    binding.progressBar.alpha = 0f
                    if (error != null) {
                        EventTracker.failEvent(eventId, error = error)
                        binding.registerButton.isEnabled = true
                    } else {
                        EventTracker.finishEvent(eventId)
                        showWelcomeFragment()
                        binding.registerButton.isEnabled = true
                    }
                }
            }
        }
    }

    private fun showWelcomeFragment() {
        // Rereads the text fields rather than reusing the validated locals; postValue hands the
        // pair to observers on the main thread afterwards.
        model.lastRegisteredData.postValue(
            Pair(
                binding.mailEditText.text.toString(),
                binding.passwordEditText.text.toString()
            )
        )
        // The received id is passed on as popUpDestinationId of the welcome screen.
        val action = RegistrationFragmentDirections.actionRegistrationToWelcomeFragment(args.welcomePopUpDestinationId)
        findNavController().navigate(action)
    }

    private fun isEmailValid(email: CharSequence): Boolean {
        // The whole string must match the platform email pattern, and fields are not trimmed, so
        // surrounding spaces make validation fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun hideKeyBoard() {
        val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity?.currentFocus
        // Nothing is hidden when no view has focus, since no window token is available then.
        if (view != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it open.
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
