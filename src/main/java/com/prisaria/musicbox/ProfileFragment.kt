package com.prisaria.musicbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.prisaria.musicbox.models.UserSnapshotManager
import com.prisaria.musicbox.services.LastMusicboxLoginStore
import com.prisaria.musicbox.ui.theme.MuboTheme

/**
 * Profile screen built in Compose. The fragment only hosts the view and sends the navigation
 * callbacks to the nav graph.
 */
class ProfileFragment : ComposeModalAnimatedFragment() {
    /**
     * Lazy because findNavController works only once the fragment sits inside a NavHost. It is
     * first read from click callbacks, which run after attachment.
     */
    private val mainNavController: NavController by lazy { findNavController() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new ComposeView is made on every onCreateView, so composition state and the refresh
        // effect start over whenever the view is recreated.
        return ComposeView(requireContext()).apply {
            setContent {
                // Refresh the user snapshot once when the screen is first composed
                LaunchedEffect(Unit) {
                    // The completion callback is empty, so nothing here reacts to the refresh
                    // result.
                    UserSnapshotManager.updateUser { }
                }

                MuboTheme {
                    // The Scaffold padding keeps ProfileView below the top bar. Logout clears the
                    // stored account, the user snapshot and the last login but does not navigate,
                    // so the screen stays open.
                    Scaffold(
                        topBar = {
                            TopAppBar(
                                title = { Text( "Profil" ) },
                                actions = {
                                    Button(
                                        onClick = {
                                            mainNavController.navigateUp()
                                        }
                                    ) {
                                        Icon(
                                            imageVector = Icons.Filled.ArrowBack,
                                            contentDescription = null
                                        )
                                    }
                                }
                            )
                        }
                    ) { paddingValues ->
                        ProfileView(
                            Modifier.padding(paddingValues),
                            login = {
                                mainNavController.navigate(
                                    ProfileFragmentDirections.actionProfileFragmentToLogin("profileAuthorizationAccount")
                                )
                            },
                            register = {
                                mainNavController.navigate(
                                    ProfileFragmentDirections.actionProfileFragmentToRegistration(R.id.profileFragment)
                                )
                            },
                            onLogout = {
                                CredentialsDao.shared.deleteAccount()
                                UserSnapshotManager.resetSetup()
                                LastMusicboxLoginStore.shared.clear()
                            }
                        )
                    }
                }
            }
        }
    }
}
