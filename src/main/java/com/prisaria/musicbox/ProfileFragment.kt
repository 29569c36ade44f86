/*
 * Builds the profile screen as a Compose UI inside a fragment and picks one of three layouts from
 * the login state that UserSnapshotManager publishes. The fragment asks for one snapshot refresh
 * and passes login, registration and logout callbacks through ProfileView into ContentView.
 * ContentView observes the profile state and an updating flag, so any change to either recomposes
 * it. AccView reads the current snapshot for email, creation date and coins, and Avatar draws the
 * shared person icon.
 */
package com.prisaria.musicbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.prisaria.musicbox.models.UserProfileState
import com.prisaria.musicbox.models.UserSnapshotManager
import com.prisaria.musicbox.services.LastMusicboxLoginStore
import com.prisaria.musicbox.ui.theme.MuboTheme
import java.text.DateFormat
import java.text.SimpleDateFormat

class ProfileFragment : ModalAnimatedComposeFragment() {
    /**
     * Resolved lazily, on the first button press, when the fragment is already attached to its
     * navigation host; resolving it while the fragment is being constructed would be too early.
     */
    private val mainNavController: NavController by lazy { findNavController() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireContext is safe to call here because onCreateView only runs while the fragment is
        // attached, and the ComposeView becomes the fragment's entire view.
        return ComposeView(requireContext()).apply {
            setContent {
                // Refresh the user snapshot once when the screen is first composed
                LaunchedEffect(Unit) {
                    // Keyed on Unit, the effect is not rerun by recompositions. A new view, for
                    // example after returning from the back stack, composes again and triggers
                    // another refresh.
                    UserSnapshotManager.updateUser { }
                }

                MuboTheme {
                    // The three lambdas below hold all of the screen's side effects. Login passes
                    // the fixed context string "profileAuthorizationAccount". Register passes this
                    // screen's own destination id as welcomePopUpDestinationId. Logout clears the
                    // stored credentials, resets the snapshot manager and clears the last-login
                    // store, in that order, and it does not navigate.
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
                                        // The back arrow is placed in the bar's actions slot, so
                                        // it sits at the trailing end rather than in the
                                        // navigation position. A null contentDescription gives it
                                        // no spoken label.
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

/**
 * Lays out the profile content centred in the available space. The caller's modifier, which
 * carries the scaffold padding, is applied first, and the extra 16dp on the sides and bottom is
 * added inside it.
 */
@Composable
fun ProfileView(
    modifier: Modifier = Modifier,
    login: () -> Unit,
    register: () -> Unit,
    onLogout: () -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ContentView(login, register, onLogout)
    }
}

/**
 * Chooses what to show from two observed LiveData values, so callers only supply the three
 * actions.
 */
@Composable
fun ContentView(
    onNavigateToLogin: () -> Unit,
    onNavigateToRegistration: () -> Unit,
    onLogout: () -> Unit
) {
    // Until the LiveData holds a value, the state defaults to NotLoggedIn, which means the login
    // prompt appears briefly before the real state arrives.
    val state by UserSnapshotManager.userProfileState.observeAsState(UserProfileState.NotLoggedIn)
    val isUpdating by UserSnapshotManager.isUpdatingUser.observeAsState(false)

    // While a refresh runs, the spinner replaces the whole content, so none of the action buttons
    // can be pressed mid-update.
    if (isUpdating) {
        CircularProgressIndicator(
            color = colorResource(id = R.color.orange)
        )
    } else {
        // The column scrolls because the logged-in layout (title, avatar, details and coin card)
        // can be taller than a small screen.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Both logged-in states show the same AccView and differ only in the button beneath
            // it. The signed-out state never calls AccView, so it never reads the snapshot.
            when (state) {
                UserProfileState.LoggedIn -> {
                    AccView()

                    // Logging out only clears data. Once the observed state changes, this same
                    // composable switches to the NotLoggedIn branch.
                    Button(
                        onClick = onLogout,
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = colorResource(id = R.color.red)
                        )
                    ) {
                        Text("Abmelden")
                    }
                }
                // A guest account is offered registration rather than logout.
                UserProfileState.LoggedInAsGuest -> {
                    AccView()

                    Button(
                        onClick = onNavigateToRegistration,
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = colorResource(id = R.color.orange),
                            contentColor = colorResource(id = R.color.white)
                        )
                    ) {
                        Text("Registriere dein Konto")
                    }
                }
                UserProfileState.NotLoggedIn -> {
                    Avatar()

                    Text(
                        text = stringResource(R.string.user_profile_view_not_logged_in_info),
                        color = colorResource(id = R.color.white),
                        textAlign = TextAlign.Center
                    )

                    Button(
                        onClick = onNavigateToLogin,
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = colorResource(id = R.color.orange),
                            contentColor = colorResource(id = R.color.white),
                        )
                    ) {
                        Text("Anmelden")
                    }
                }
            }
        }
    }
}

@Composable
fun AccView() {
    Column(
        verticalArrangement = Arrangement.spacedBy(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(R.string.user_profile_view_title),
            color = colorResource(id = R.color.white),
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Avatar()

            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // When the snapshot or its mail is null, this shows the guest-account labels
                // instead of an address.
                if (UserSnapshotManager.userSnapshot.value?.mail != null) {
                    Text(
                        stringResource(R.string.user_profile_view_email_label),
                        color = colorResource(id = R.color.white),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold
                    )

                    // Both non-null assertions rely on the check just above having seen a non-null
                    // snapshot and mail.
                    Text(
                        UserSnapshotManager.userSnapshot.value!!.mail!!,
                        color = colorResource(id = R.color.white),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal
                    )
                } else {
                    Text(
                        stringResource(R.string.user_profile_view_guest_account_label),
                        color = colorResource(id = R.color.white),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold
                    )

                    Text(
                        stringResource(R.string.user_profile_view_guest_account_info),
                        color = colorResource(id = R.color.white),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                }
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    stringResource(R.string.user_profile_view_create_date_label),
                    color = colorResource(id = R.color.white),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )

                // FULL style for both date and time uses the device's default locale and includes
                // the weekday and the time zone. The formatter is created anew on every
                // recomposition.
                val formatter = SimpleDateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL)
                // Unlike the mail branch, this read does not check for null before asserting the
                // snapshot.
                Text(
                    formatter.format(UserSnapshotManager.userSnapshot.value!!.date),
                    color = colorResource(id = R.color.white),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            }
        }

        // The background is applied before the padding, so the dark rounded card also covers the
        // 16dp padding around the coin row and text.
        Column(
            modifier = Modifier
                .background(
                    colorResource(id = R.color.darkGray),
                    shape = RoundedCornerShape(16.dp)
                )
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.mubo_coin_navigation_item_icon),
                    contentDescription = null
                )
                // The count is printed with plain toString, so there is no digit grouping: 1500
                // shows as "1500".
                Text(
                    UserSnapshotManager.userSnapshot.value!!.coins.toString(),
                    color = colorResource(id = R.color.white),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // This label is a literal, whereas the other labels on this screen come from
                // string resources.
                Text(
                    "Coins",
                    color = colorResource(id = R.color.white),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Text(
                stringResource(R.string.user_profile_view_coins_info),
                color = colorResource(id = R.color.white),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * The 48dp icon plus 16dp of padding on each side gives an 80dp circle. The background is applied
 * before the padding, so the circle spans the full 80dp.
 */
@Composable
fun Avatar() {
    Box(
        modifier = Modifier
            .background(
                color = colorResource(id = R.color.darkGray),
                shape = CircleShape
            )
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The tint recolours every opaque pixel of the drawable to gray.
        Image(
            painter = painterResource(id = R.drawable.person_fill_borderless),
            contentDescription = null,
            modifier = Modifier
                .size(48.dp),
            colorFilter = ColorFilter.tint(
                color = colorResource(id = R.color.gray)
            )
        )
    }
}
