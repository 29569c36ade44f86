/*
 * Shows an email and password form, signs the user in through OpenAPICommunicator, and hands the
 * resulting account back to whichever screen opened it. On view creation it wires the text
 * watchers, buttons and the shared view model, and may prefill and submit saved credentials right
 * away. The login path hides the keyboard, checks that both fields are non-empty and shows the
 * progress bar. In the callback it either shows an error dialog, or stores the account, posts it
 * as a fragment result under the key from the navigation arguments, and navigates up.
 */
package com.prisaria.musicbox

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.prisaria.muboClientKit.extensions.push
import com.prisaria.muboClientKit.interfaces.AuthorizationAccount
import com.prisaria.muboClientKit.models.LoadingOverlay
import com.prisaria.muboClientKit.models.ManagerAuthorizationAccount
import com.prisaria.muboClientKit.models.MusicboxAuthorizationAPI
import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.muboClientKit.models.client_types.MusicboxConnectionClientType
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.activities.StartActivityViewModel
import com.prisaria.musicbox.databinding.FragmentLoginBinding
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.UserSnapshotManager

class LoginFragment : BaseBindingFragment<FragmentLoginBinding>() {

    /**
     * Scoped to the host activity, so its lastRegisteredData can be set by another fragment of the
     * same activity and observed here.
     */
    private val model: StartActivityViewModel by activityViewModels()
    private val credentialsDao = CredentialsDao.shared
    /**
     * Carries loginContext, the request key under which the signed-in account is posted as a
     * fragment result.
     */
    private val args: LoginFragmentArgs by navArgs()

    // --------------------------------------------------
    // region Init / Lifecycle
    // --------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentLoginBinding.inflate(inflater, container, false)

        //this is necessary to ensure the AppBar and proper back navigation
        val navController = findNavController()
        // Takes the graph's start destination as top level; with no openable layout the toolbar
        // shows an Up arrow elsewhere, and the fallback returning false means Up does nothing
        // extra when the controller cannot go up.
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            // nothing else is done when navigating up is not possible
            .setFallbackOnNavigateUpListener { false }
            .build()
        val toolbar = binding.toolbar.toolbar
        toolbar.setupWithNavController(navController, appBarConfiguration)


        return binding.root
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        try {
            // updates the security provider in the background
            ProviderInstaller.installIfNeededAsync(
                requireContext(),
                object : ProviderInstaller.ProviderInstallListener {
                    override fun onProviderInstalled() {}

                    override fun onProviderInstallFailed(
                        errorCode: Int,
                        recoveryIntent: Intent?
                    ) {
                    }
                })

        }
        catch (e: GooglePlayServicesRepairableException) {
            val connectionStatusCode = e.connectionStatusCode
            // getErrorDialog may return null, hence the safe call; 1 is the request code passed
            // with the dialog.
            GoogleApiAvailability.getInstance().getErrorDialog(
                requireActivity(),
                connectionStatusCode,
                1
            )?.show()

        }


        // add observer on edit texts
        binding.mailEditText.addTextChangedListener(ValidationTextWatcher())
        // Both fields share the same check, so editing either one re-evaluates whether the login
        // button is enabled.
        binding.passwordEditText.addTextChangedListener(ValidationTextWatcher())
        binding.loginButton.setOnClickListener { login() }

        // if we have logged in before, we might login automatically
        credentialsDao.loadManagerAuthorizationAccount()?.let {
            // The fields must be filled before login(), because login() reads its inputs from the
            // edit texts, not from the stored account.
            binding.mailEditText.setText(it.username)
            binding.passwordEditText.setText(it.password)

            // login if possible
            login()

        }

        binding.createAccountButton.setOnClickListener {
            // Passes this destination's id, R.id.login, as the argument of the registration
            // action.
            val action = LoginFragmentDirections.actionLoginToRegistration(R.id.login)
            findNavController().navigate(action)
        }

        binding.forgotPasswordButton.setOnClickListener {
            findNavController().navigate(R.id.action_login_to_forgotPasswordFragment)
        }

        // LiveData delivers the current value when the view lifecycle becomes active and each
        // later change; the pair only fills the fields and does not start a login.
        model.lastRegisteredData.observe(viewLifecycleOwner) { (email, password) ->
            binding.mailEditText.setText(email)
            binding.passwordEditText.setText(password)
        }
    }

    // endregion

    // --------------------------------------------------
    // region Login / Connect Flow
    // --------------------------------------------------

    private fun login() {

        // Called from the button and from the saved-credentials path; the keyboard is hidden even
        // when the check below returns early.
        hideKeyBoard()

        // Also guards the auto-login path, where the button's enabled state is never consulted; an
        // empty email or password makes login a silent no-op.
        if (binding.mailEditText.text.toString().count() == 0 ||
            binding.passwordEditText.text.toString().count() == 0
        ) {
            return
        }

        showProgressBar(true)
        // The result arrives in a callback; UI work inside it goes through runOnUiThread, either
        // within showProgressBar or explicitly before navigateUp.
        OpenAPICommunicator.shared.requestUserAuthorizationAccount(
            binding.mailEditText.text.toString(),
            binding.passwordEditText.text.toString(),
            Musicbox.currentDevice) { account, error ->

            if (error != null) {
                showProgressBar(false)
                // false selects the first-login dialog rather than the re-login one.
                handleLoginError(false)
                return@requestUserAuthorizationAccount
            }
            // With no error the account is taken as present; a null account here throws
            // NullPointerException.
            account!!
            UserSnapshotManager.setup(account)
            // The cast throws ClassCastException if the returned account is any other
            // AuthorizationAccount type.
            credentialsDao.saveAccount(account as ManagerAuthorizationAccount)

            // The listener registered for args.loginContext receives the account under the key
            // authorizationAccount; bundleOf throws IllegalArgumentException if the value is not a
            // type a Bundle can hold.
            setFragmentResult(args.loginContext, bundleOf("authorizationAccount" to account))
            // Pops this screen so control returns to the screen that requested the login.
            requireActivity().runOnUiThread { findNavController().navigateUp() }
        }
    }

    private fun loginToMusicbox(
        authorizationAccount: AuthorizationAccount,
        completion: (AuthorizationAccount?, Error?) -> Unit
    ) {

        // Requests a Musicbox-type authorization with the given account's username and password;
        // on error it shows the first-login dialog and completion is never called, on success
        // completion gets the returned account.
        MusicboxAuthorizationAPI.shared.requestAuthorizationAccount(
            null,
            MusicboxConnectionClientType.Musicbox(
                authorizationAccount.username,
                authorizationAccount.password
            ),
            Musicbox.currentDevice) { account, error ->

            if (error != null) {
                handleLoginError(false)
                return@requestAuthorizationAccount
            }

            completion(account, null)
        }
    }

    // endregion

    // --------------------------------------------------
    // region Navigation
    // --------------------------------------------------

    private fun startConnectedActivity() {
        val intent = Intent(activity, ConnectedActivity::class.java).apply {
            putExtra("clientType", "musicboxAndroid")
            // CLEAR_TASK with NEW_TASK makes ConnectedActivity the root of a fresh task, so Back
            // from it does not come back to this screen.
            setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // Nothing is started when the fragment is not attached to an activity.
        this.activity?.push(intent)
    }

    // endregion

    // --------------------------------------------------
    // region UI Helpers
    // --------------------------------------------------

    private fun hideKeyBoard() {
        val activity = this.activity
        if (activity != null) {

            // hideSoftInputFromWindow needs a window token, taken from the focused view; with no
            // focused view the keyboard is left as is, and HIDE_NOT_ALWAYS keeps it open if the
            // user opened it explicitly.
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

            //Find the currently focused view, so we can grab the correct window token from it.
            val view = activity.currentFocus

            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    private fun showProgressBar(visible: Boolean) {
        // Does nothing while the fragment is not visible; alpha rather than visibility is changed,
        // so the bar keeps its space in the layout.
        if (isVisible) {
            activity?.runOnUiThread {
                binding.progressBar.alpha = if (visible) 1f else 0f
            }
        }
    }

    private fun handleLoginError(isRelogin: Boolean) {
        // The spinner and the loading overlay are reset in every case, but a dialog is shown only
        // while the fragment is visible.
        showProgressBar(false)
        LoadingOverlay.hideLoadingOverlay()
        if (isVisible) {
            if (isRelogin) {
                AlertDialogHelper.showCantReLoginDialog(this.context)
            }
            else {
                AlertDialogHelper.showCantLoginDialog(this.context)
            }
        }
    }

    // endregion

    // --------------------------------------------------
    // region Text Validation
    // --------------------------------------------------

    private inner class ValidationTextWatcher : TextWatcher {

        /**
         * Runs after each edit of either field.
         */
        override fun afterTextChanged(s: Editable) {
            enableLoginIfPossible()
        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) = Unit

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) = Unit
    }

    private fun enableLoginIfPossible() {
        val username = binding.mailEditText.text.toString()
        val password = binding.passwordEditText.text.toString()
        // Enabled only when both fields hold at least one character; for example "a@b" with an
        // empty password leaves the button disabled.
        binding.loginButton.isEnabled =
            username.isNotEmpty() && password.isNotEmpty()
    }

    // endregion
}
