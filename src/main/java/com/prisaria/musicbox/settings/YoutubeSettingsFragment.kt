/*
 * Shows the YouTube account settings screen: either the connected Google account with a disconnect
 * button, or a connect button that starts Google sign-in. updateView is the one place that sets
 * the labels and rebinds the button's click listener, so every state change goes through it.
 * Connecting launches the sign-in intent. Its result comes back through onActivityResult as a
 * Task, and handleSignInResult asks YouTubeController to set up a session before the account is
 * shown. Disconnecting revokes access and redraws the disconnected state at once, without waiting
 * for any callback.
 */
package com.prisaria.musicbox.settings

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.ActivityYoutubeSettingsBinding
import com.prisaria.musicbox.services.YouTubeController

class YoutubeSettingsFragment : BaseBindingFragment<ActivityYoutubeSettingsBinding>() {

    /**
     * Holds the controller's shared instance; the initial account lookup, the revoke call and the
     * sign-in intent all go through it.
     */
    private var youTubeController = YouTubeController.shared

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityYoutubeSettingsBinding.inflate(inflater, container, false)
        val navController = findNavController()
        // With no openable layout the toolbar never shows a drawer icon, and a fallback that
        // returns false leaves an up press with nowhere to go unhandled.
        val appBarConfiguration = navController.let {
            AppBarConfiguration.Builder(it.graph).setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }.build()
        }

        binding.toolbar.toolbar.setupWithNavController(navController, appBarConfiguration)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.titleTextView.text = getString(R.string.youtube)
        // Draws the first state from whatever account the controller already holds, where null
        // means not connected.
        updateView(youTubeController.getAccount())
    }

    override fun onResume() {
        super.onResume()
        binding.progressBar.visibility = View.GONE
    }

    private fun getMainHandler(): Handler {
        return Handler(requireActivity().mainLooper)
    }

    private fun updateView(userAccount: GoogleSignInAccount?) {
        binding.descriptionTextView.text = getString(R.string.streamingInfoLabel, getString(R.string.youtube))
        if (userAccount != null) {
            binding.accountInfoLayout.visibility = View.VISIBLE
            binding.descriptionTextView.text = getString(R.string.streamingInfoLabel, "YouTube")
            binding.accountNameTextView.text = userAccount.displayName
            binding.accountEmailTextView.text = userAccount.email
            binding.connectButton.text = getString(R.string.disconnectButtonTitle)
            // Each call replaces the button's previous listener, so a click always acts on the
            // most recently rendered state.
            binding.connectButton.setOnClickListener {
                youTubeController.revokeAccess()
                updateView(null)
            }
        } else {
            binding.accountInfoLayout.visibility = View.GONE
            binding.connectButton.text = getString(R.string.connectButtonTitle)
            binding.connectButton.setOnClickListener {
                startActivityForResult(youTubeController.getSignInIntent(), RC_GOOGLE_SIGN_IN)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are left to the superclass call above.
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult rethrows a failed sign-in as ApiException, which the catch below turns
            // into the disconnected view.
            val account = completedTask.getResult(ApiException::class.java)
            // The callback shows the signed-in account only when the session was set up without error.
            YouTubeController.shared.setupSession(account!!, getMainHandler()) { session, error ->
                run {
                    binding.progressBar.visibility = View.GONE
                    updateView(if (error == null) account else null)
                }
            }
        } catch (e: ApiException) {
            Log.w("mubo", "signInResult:failed code=" + e.statusCode)
            updateView(null)
        }
    }

    companion object {
        /**
         * Tags the sign-in request so that onActivityResult can pick out its result.
         */
        private const val RC_GOOGLE_SIGN_IN = 123
    }
}
