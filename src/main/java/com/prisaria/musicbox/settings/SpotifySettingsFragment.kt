/*
 * Shows the Spotify account state and lets the user connect or disconnect. updateView renders from
 * the session stored in SpotifyController.shared. It toggles between a connected layout (account
 * type, username, help hint, disconnect button) and a disconnected layout. The disconnected
 * layout's button starts Spotify authorization in the browser and shows a progress bar.
 * handleNewIntent takes the redirect Intent and parses the authorization response. For an
 * authorization code, it asks SpotifyController to set up a session, then renders again with the
 * result. onResume hides the progress bar, so returning from the browser without finishing login
 * clears the spinner.
 */
package com.prisaria.musicbox.settings

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController

import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.SpotifySession
import com.prisaria.musicbox.activities.SimpleWebViewActivity
import com.prisaria.musicbox.databinding.ActivitySpotifySettingsBinding
import com.prisaria.musicbox.services.SpotifyController
import com.prisaria.spotifySearchAPI.enums.Product
import com.spotify.sdk.android.auth.AuthorizationClient
import com.spotify.sdk.android.auth.AuthorizationRequest
import com.spotify.sdk.android.auth.AuthorizationResponse

class SpotifySettingsFragment : BaseBindingFragment<ActivitySpotifySettingsBinding>() {
    /**
     * Each read creates a new Handler on the activity's main looper, so it needs the fragment to
     * be attached to an activity.
     */
    private val mainHandler: Handler
        get() = Handler(requireActivity().mainLooper)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivitySpotifySettingsBinding.inflate(inflater, container, false)

        val navController = findNavController()
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        val toolbar = binding.toolbar.toolbar
        toolbar.setupWithNavController(navController, appBarConfiguration)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.titleTextView.text = getString(R.string.spotify)
        updateView(SpotifyController.shared.spotifySession)
    }

    override fun onResume() {
        super.onResume()
        // Runs after returning from the browser login as well, which resets the spinner shown by
        // the connect button.
        binding.progressBar.visibility = View.GONE
    }

    /**
     * The connected layout needs all three: a non-null session, a valid session and a non-null
     * currentUser. The user is read from the controller, not passed in, so updateView(null) always
     * shows the disconnected layout.
     */
    private fun updateView(spotifySession: SpotifySession?) {
        binding.descriptionTextView.text = getString(R.string.streamingInfoLabel, "Spotify")
        val user = SpotifyController.shared.currentUser
        if (spotifySession != null &&
            spotifySession.isValid &&
            user != null
        ) {
            // Maps the user's product: null becomes unkown, open becomes free, and any other value
            // is kept.
            val product =
                user.product?.let { if (it == Product.open) Product.free else user.product }
                    ?: Product.unkown
            // The premium hint is shown for both free and unkown accounts, and hidden otherwise.
            if (product == Product.free || product == Product.unkown) {
                binding.hintTextView.visibility = View.VISIBLE
                binding.hintTextView.text = getString(R.string.premiumRequiredHint, "Spotify")
            } else {
                binding.hintTextView.visibility = View.GONE
            }
            // Capitalizes only the first character of the enum name and lowercases the rest, so
            // "free" becomes "Free" in the label.
            val labelString = product.name.substring(0,1).uppercase() + product.name.substring(1).lowercase()
            binding.accountTypeTextView.text = getString(R.string.account_type, labelString)
            binding.accountInfoLayout.visibility = View.VISIBLE
            binding.accountTypeLayout.visibility = View.VISIBLE
            binding.descriptionTextView.text = getString(R.string.streamingInfoLabel, "Spotify")
            binding.accountNameTextView.text = spotifySession.canonicalUsername
            binding.connectButton.text = getString(R.string.disconnectButtonTitle)
            binding.connectButton.setOnClickListener {
                SpotifyController.shared.disconnect()
                // Renders with null directly after disconnecting, switching to the disconnected
                // layout without reading the controller state again.
                updateView(null)
            }
            binding.hintLayout.visibility = View.VISIBLE
            binding.hintLinkButton.setOnClickListener {
                val url = "https://support.spotify.com/article/autoplay/"
                val webViewIntent = Intent(Musicbox.appContext, SimpleWebViewActivity::class.java)
                webViewIntent.putExtra("url", url)
                webViewIntent.putExtra("shouldBeClosable", true)
                // The activity is started from the application context, not an Activity, so
                // NEW_TASK is needed.
                webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                Musicbox.appContext.startActivity(webViewIntent)
            }
        } else {
            binding.hintLayout.visibility = View.GONE
            binding.accountInfoLayout.visibility = View.GONE
            binding.accountTypeLayout.visibility = View.GONE
            binding.connectButton.text = getString(R.string.connectButtonTitle)
            binding.connectButton.setOnClickListener {
                // Requests an authorization code, not a token, with the controller's client ID and
                // redirect URI. The code is exchanged later in handleNewIntent through
                // setupSession.
                val builder = AuthorizationRequest.Builder(SpotifyController.CLIENT_ID, AuthorizationResponse.Type.CODE, SpotifyController.REDIRECT_URI)
                val scopes: Array<String> = arrayOf("user-read-private", "playlist-read", "playlist-read-private", "playlist-read-collaborative", "streaming", "app-remote-control")
                builder.setScopes(scopes)
                // Forces Spotify to show its login and consent dialog even when the app was
                // already authorized.
                builder.setShowDialog(true)
                val request = builder.build()
                binding.progressBar.visibility = View.VISIBLE
                // The result does not come back here; it arrives as a redirect Intent that
                // handleNewIntent parses.
                AuthorizationClient.openLoginInBrowser(requireActivity(), request)
            }
        }
    }

    fun handleNewIntent(intent: Intent) {
        // An Intent without a data URI is ignored, and any progress bar stays visible until
        // onResume.
        val uri = intent.getData()

        if (uri != null) {
            val response = AuthorizationResponse.fromUri(uri)

            // Any response type other than CODE just hides the progress bar and leaves the current
            // layout unchanged.
            when (response.type) {
                AuthorizationResponse.Type.CODE -> {
                    SpotifyController.shared.setupSession(
                        requireActivity(),
                        response, mainHandler
                    ) { session, error ->
                        binding.progressBar.visibility = View.GONE
                        // The session passed back may be null, in which case the disconnected
                        // layout is shown again.
                        updateView(session)
                    }
                }
                else -> {
                    binding.progressBar.visibility = View.GONE
                }
            }
        }
    }
}
