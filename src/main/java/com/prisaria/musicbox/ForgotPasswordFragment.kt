package com.prisaria.musicbox

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.navigation.fragment.findNavController

import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.musicbox.databinding.FragmentForgotPasswordBinding
import com.prisaria.musicbox.models.AlertDialogHelper

import java.util.Locale

/**
 * Modal screen that requests a password reset mail. Sending is only enabled while the field holds
 * a valid address.
 */
class ForgotPasswordFragment : ModalAnimatedFragment<FragmentForgotPasswordBinding>() {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

		// setup binding
		binding = FragmentForgotPasswordBinding.inflate(inflater, container, false)

		// setup navController
		val navController = findNavController()

		// prepare toolbar
		binding.toolbar.doneButton.setOnClickListener {

			// navigate back
			navController.navigateUp()
		}

		// return root view
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// prepare elements
		binding.mailEditText.addTextChangedListener(ValidationTextWatcher())
		binding.sendButton.setOnClickListener {
			onSendButtonPressed()
		}
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.actionbar_modal_right, menu)
	}


	// region Actions

	/**
	 * Handles the send button click by sending a password reset
	 * request for the entered email.
	 */
	private fun onSendButtonPressed() {

		// show progressbar
		val mail = binding.mailEditText.text.toString()
		// The progress bar is shown before the request and reset in its callback.
		showProgressBar(true)

		// send request
		OpenAPICommunicator.shared.requestPasswordResetForUserWithMail(mail, Locale.getDefault().language) { success, _ ->
			if (success) {
				// The alerts get the fragment's current context, which can be null once the
				// fragment is detached.
				AlertDialogHelper.showRequestPasswordSuccessfulAlert(context)
			} else {
				AlertDialogHelper.showRequestPasswordFailedAlert(context)
			}
			// The callback is not assumed to run on the main thread, so the UI change goes through
			// runOnUiThread. If the activity is already gone, the bar is left unchanged.
			activity?.runOnUiThread { showProgressBar(false) }
		}

		// hide keyboard
		hideKeyBoard()
	}

	// endregion


	// region Helpers

	/**
	 * Checks if all required fields are filled and valid.
	 * Enables or disables the send button accordingly.
	 */
	private fun enableLoginIfPossible() {
		val isMailValid = isEmailValid(binding.mailEditText.text.toString())
		if (!isMailValid) {
			binding.sendButton.isEnabled = false
			return
		}
		binding.sendButton.isEnabled = binding.mailEditText.text.isNotEmpty()
	}

	/**
	 * Updates the alpha of the progress bar based on
	 * whether loading is in progress.
	 *
	 * @param show Whether the progress bar should be visible.
	 */
	private fun showProgressBar(show: Boolean) {
		// Only opacity changes, so the bar keeps its layout space while hidden.
		binding.progressBar.alpha = if (show) 1F else 0F
	}

	/**
	 * Validates whether a given string is a correctly formatted email address.
	 *
	 * @param email The input string to check.
	 * @return True if the email is valid, false otherwise.
	 */
	private fun isEmailValid(email: CharSequence): Boolean {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches()
	}

	/**
	 * Hides the soft keyboard from the screen.
	 */
	private fun hideKeyBoard() {
		val activity = activity
		if (activity != null) {
			val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
			val view = activity.currentFocus
			if (view != null) {
				// HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly. With
				// no focused view there is nothing to hide.
				inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
			}
		}
	}

	// endregion


	// region Watchers

	private inner class ValidationTextWatcher : TextWatcher {
		override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
		override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
		/**
		 * Validation runs again after every edit, including pastes and deletions.
		 */
		override fun afterTextChanged(s: Editable) {
			enableLoginIfPossible()
		}
	}

	// endregion
}
