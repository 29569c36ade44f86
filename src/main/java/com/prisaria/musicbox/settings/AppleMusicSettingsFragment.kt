/*
 * Shows whether Apple Music is connected and lets the user change it. Disconnecting clears both
 * stored tokens. Connecting starts the sign-in activity from the authentication manager and stores
 * the tokens when its result returns. updateView redraws the screen from a token value and
 * installs a new click listener each time, so the button's action matches the state shown. The
 * progress bar appears on connect and is hidden when a result arrives or the fragment resumes.
 */
package com.prisaria.musicbox.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.apple.android.sdk.authentication.AuthenticationFactory
import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.CredentialsDao
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.FragmentAppleMusicSettingsBinding

/**
 * Apple Music connection settings. Connected means CredentialsDao holds a music user token from
 * MusicKit sign-in; both tokens are stored there for AppleMusicOverviewSectionsLoader.
 */
class AppleMusicSettingsFragment : BaseBindingFragment<FragmentAppleMusicSettingsBinding>() {

    /**
     * Created on first use, because requireContext works only once the fragment is attached.
     */
    private val authenticationManager by lazy { AuthenticationFactory.createAuthenticationManager(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAppleMusicSettingsBinding.inflate(inflater, container, false)
        val navController = findNavController()
        // No openable layout is given and the fallback returns false, so an up navigation the
        // graph cannot handle is reported as not handled.
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph).setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }.build()
        binding.toolbar.toolbar.setupWithNavController(navController, appBarConfiguration)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.titleTextView.text = getString(R.string.source_apple_music)
        updateView(CredentialsDao.shared.appleMusicUserToken)
    }

    override fun onResume() {
        super.onResume()
        // Hides the spinner set by the connect button whenever the fragment resumes, including the
        // return from the sign-in screen.
        binding.progressBar.visibility = View.GONE
    }

    private fun updateView(userToken: String?) {
        val name = getString(R.string.source_apple_music)
        // The description is set in both states, with the service name filled into the string.
        binding.descriptionTextView.text = getString(R.string.streamingInfoLabel, name)
        if (userToken != null) {
            binding.accountInfoLayout.visibility = View.VISIBLE
            binding.accountNameTextView.text = name
            binding.hintTextView.visibility = View.GONE
            binding.connectButton.text = getString(R.string.disconnectButtonTitle)
            binding.connectButton.setOnClickListener {
                // Clearing both tokens and redrawing with null switches the screen to the
                // disconnected layout and its connect action.
                CredentialsDao.shared.appleMusicUserToken = null
                CredentialsDao.shared.appleMusicDeveloperToken = null
                updateView(null)
            }
        } else {
            binding.accountInfoLayout.visibility = View.GONE
            binding.hintTextView.visibility = View.VISIBLE
            binding.hintTextView.text = getString(R.string.no_account_connected_hint, name)
            binding.connectButton.text = getString(R.string.connectButtonTitle)
            binding.connectButton.setOnClickListener {
                // The result comes back through onActivityResult, matched by RC_APPLE_MUSIC_SIGN_IN.
                binding.progressBar.visibility = View.VISIBLE
                startActivityForResult(authenticationManager.createIntentBuilder(DEVELOPER_TOKEN).build(), RC_APPLE_MUSIC_SIGN_IN)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_APPLE_MUSIC_SIGN_IN) {
            val result = authenticationManager.handleTokenResult(data)
            // A failed or cancelled sign-in leaves the stored tokens as they were.
            if (!result.isError) {
                // The developer token stored here is the same constant that built the sign-in
                // intent.
                CredentialsDao.shared.appleMusicDeveloperToken = DEVELOPER_TOKEN
                CredentialsDao.shared.appleMusicUserToken = result.musicUserToken
            }
            binding.progressBar.visibility = View.GONE
            // Redraws from the token stored now, so after a failure the screen shows the same
            // state as before.
            updateView(CredentialsDao.shared.appleMusicUserToken)
        }
    }

    companion object {
        /**
         * Request code that onActivityResult matches to pick out the sign-in result.
         */
        private const val RC_APPLE_MUSIC_SIGN_IN = 124
        private const val DEVELOPER_TOKEN = "YOUR_APPLE_MUSIC_DEVELOPER_TOKEN"
    }
}
