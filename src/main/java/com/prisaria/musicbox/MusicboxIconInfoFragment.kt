/*
 * Fragment that builds its screen entirely in Compose: a top bar with a back button, and below it
 * a padded column with one row per icon. The rows come from a fixed list of (drawable, optional
 * tint, text) triples. Each row draws the image, tinted when a tint is given, next to its white
 * explanation text. Navigation is the only side effect, and it goes through the fragment's
 * NavController.
 */
package com.prisaria.musicbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.prisaria.musicbox.ui.theme.MuboTheme

/**
 * Explains the icons of a musicbox row (MusicboxesRecyclerViewAdapter): open or locked, and local
 * or worldwide connection range, tinted as the row tints them.
 */
class MusicboxIconInfoFragment : Fragment() {
    /**
     * Returns a ComposeView in place of an inflated layout; its content is set here once and
     * recomposed by Compose.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                MuboTheme {
                    Scaffold(
                        topBar = {
                            TopAppBar(
                                title = { Text(stringResource(R.string.musicbox_icon_info_title)) },
                                actions = {
                                    Button(onClick = { findNavController().navigateUp() }) {
                                        // With a null contentDescription, screen readers give the
                                        // icon no label.
                                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                                    }
                                }
                            )
                        }
                    ) { paddingValues ->
                        Column(
                            modifier = Modifier.padding(paddingValues).padding(16.dp).fillMaxSize(),
                            verticalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // Each triple is the icon, its tint color and its text. The two range
                            // icons have no tint and draw in their own colors; for example, the
                            // lock icon is tinted red.
                            listOf(
                                Triple(R.drawable.musicbox_open, R.color.green, R.string.musicbox_icon_info_open),
                                Triple(R.drawable.musicbox_lock, R.color.red, R.string.musicbox_icon_info_lock),
                                Triple(R.drawable.musicbox_connection_range_local_icon, null, R.string.musicbox_icon_info_range_local),
                                Triple(R.drawable.musicbox_connection_range_worldwide_icon, null, R.string.musicbox_icon_info_range_worldwide)
                            ).forEach { (icon, tint, text) ->
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                                    // tint?.let builds a color filter only when a tint color is
                                    // given; otherwise colorFilter is null and the drawable is
                                    // drawn unchanged.
                                    Image(painter = painterResource(icon), contentDescription = null, colorFilter = tint?.let { ColorFilter.tint(colorResource(it)) })
                                    // The text is always white, whatever the theme sets.
                                    Text(stringResource(text), color = colorResource(R.color.white))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
