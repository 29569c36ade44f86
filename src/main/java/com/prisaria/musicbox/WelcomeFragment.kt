/*
 * Fragment that shows a logo, a title, a description and an OK button, all built in Compose. Its
 * one navigation argument comes from WelcomeFragmentArgs, and the button uses it to return to the
 * screen that started the registration. Nothing else is read or stored.
 */
package com.prisaria.musicbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.prisaria.musicbox.ui.font_size.titleFontSize
import com.prisaria.musicbox.ui.theme.MuboTheme

/**
 * Shown after a registration. Its button pops back to popUpDestinationId (the login or profile
 * screen that started the registration), which stays on the back stack.
 */
class WelcomeFragment : Fragment() {
    /**
     * navArgs reads the fragment's arguments lazily on first access and throws if the arguments
     * Bundle is missing.
     */
    private val args: WelcomeFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The ComposeView takes the place of a layout file; the whole content is built in
        // setContent.
        return ComposeView(requireContext()).apply {
            setContent {
                MuboTheme {
                    Surface(modifier = Modifier.fillMaxSize()) {
                        // spacedBy puts 32 dp between the logo, the texts and the button.
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(32.dp, Alignment.CenterVertically),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(painter = painterResource(R.drawable.welcome_tour_logo_icon), contentDescription = null)
                            // The title uses titleFontSize in SemiBold; both texts are white.
                            Text(stringResource(R.string.welcome_page_title), color = colorResource(R.color.white), fontSize = titleFontSize, fontWeight = FontWeight.SemiBold)
                            Text(stringResource(R.string.welcome_page_description), color = colorResource(R.color.white), textAlign = TextAlign.Center)
                            Button(
                                onClick = { findNavController().popBackStack(args.popUpDestinationId, false) },
                                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.orange), contentColor = colorResource(R.color.white))
                            ) {
                                Text(stringResource(R.string.ok))
                            }
                        }
                    }
                }
            }
        }
    }
}
