/*
 * Builds the body of a confirmation for spending coins on a vote: a row with a coin icon and the
 * current coin count, then an icon, a title and a message that all depend on the TryToVoteContext.
 * The three when blocks choose the matching resources, and the message is filled with a "title
 * from artist" line built from the playlist entry.
 */
package com.prisaria.musicbox.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.prisaria.muboCoreKit.enums.TryToVoteContext
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.musicbox.R
import com.prisaria.musicbox.ui.font_size.getNormalFontSize

@Composable
fun UseCoinsForVoteView(
    playlistEntry: PlaylistEntry,
    coins: Int,
    context: TryToVoteContext,
) {
    // A null title or artist falls back to the unknown string, so a missing title gives the
    // unknown text, the from text and the artist, joined by single spaces.
    val entryName = playlistEntry.title ?: stringResource(R.string.unknown)
    val fromText = stringResource(R.string.from)
    val artist = playlistEntry.artist ?: stringResource(R.string.unknown)
    val nameText = "$entryName $fromText $artist"
    // Each when is used as a value over the enum, so it must cover every case; a new
    // TryToVoteContext value will not compile until all three blocks get a branch.
    val titleRes = when (context) {
        TryToVoteContext.Normal -> stringResource(R.string.confirm_payed_vote_alert_title)
        TryToVoteContext.RightAfterAddSong -> stringResource(R.string.confirm_payed_vote_right_after_add_song_alert_title)
        TryToVoteContext.InsteadOfAddSong -> stringResource(R.string.confirm_payed_vote_instead_of_add_song_alert_title)
    }
    val descriptionRes = when (context) {
        TryToVoteContext.Normal -> stringResource(R.string.confirm_payed_vote_alert_message)
        TryToVoteContext.RightAfterAddSong -> stringResource(R.string.confirm_payed_vote_right_after_add_song_alert_message)
        TryToVoteContext.InsteadOfAddSong -> stringResource(R.string.confirm_payed_vote_instead_of_add_song_alert_message)
    }
    val imageIcon = when (context) {
        TryToVoteContext.Normal -> painterResource(R.drawable.payed_vote_alert_view_icon)
        TryToVoteContext.RightAfterAddSong -> painterResource(R.drawable.add_song_success_alert_view_icon)
        TryToVoteContext.InsteadOfAddSong -> painterResource(R.drawable.add_song_alert_view_icon)
    }

    // The 32dp spacing separates the coin row from the detail column, and the column fills the
    // width so its children can be centred.
    Column(
        verticalArrangement = Arrangement.spacedBy(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = R.drawable.mubo_coin_icon),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            // The coin count is shown as a plain decimal integer, with no grouping or unit.
            Text(
                text = "$coins",
                fontSize = getNormalFontSize(),
                color = colorResource(id = R.color.white)
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Image(painter = imageIcon, contentDescription = null)
            Text(
                text = titleRes,
                fontSize = getNormalFontSize(),
                fontWeight = FontWeight.Medium,
                color = colorResource(id = R.color.white)
            )
            // String.format puts nameText into the message's placeholder using the default locale;
            // a message with no placeholder drops the name, and one that needs more arguments
            // throws at format time.
            Text(
                text = String.format(descriptionRes, nameText),
                fontSize = getNormalFontSize(),
                color = colorResource(id = R.color.white),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 32.dp, vertical = 0.dp)
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun UseCoinsForVoteViewPreview() {
}
