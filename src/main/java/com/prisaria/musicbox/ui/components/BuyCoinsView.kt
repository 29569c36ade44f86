/*
 * Builds the body of the buy-coins alert: an icon, a title and a message, stacked and centred with
 * 8 dp between them. Only the message changes with the cooldown flag; the icon and title stay the
 * same. A preview renders the cooldown-enabled case.
 */
package com.prisaria.musicbox.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.prisaria.musicbox.R
import com.prisaria.musicbox.ui.font_size.normalFontSize

/**
 * Keeps no state of its own; when the caller passes a different flag, recomposition swaps the
 * message.
 */
@Composable
fun BuyCoinsView(isCooldownEnabled: Boolean) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The icon is decorative, so a null contentDescription lets accessibility services skip
        // it.
        Image(
            painter = painterResource(id = R.drawable.buy_coins_alert_view_icon),
            contentDescription = null,
        )
        Text(
            text = stringResource(id = R.string.buy_coins_alert_title),
            color = colorResource(id = R.color.white),
            fontSize = normalFontSize,
            fontWeight = FontWeight.Medium,
        )

        // Example: with isCooldownEnabled = false this resolves
        // buy_coins_alert_message_cooldown_disabled and centres it across lines.
        Text(
            text = stringResource(
                id = if (isCooldownEnabled) {
                    R.string.buy_coins_alert_message_cooldown_enabled
                } else {
                    R.string.buy_coins_alert_message_cooldown_disabled
                }
            ),
            color = colorResource(id = R.color.white),
            fontSize = normalFontSize,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * The preview is drawn on a fixed 280 by 216 dp canvas and shows only the cooldown-enabled
 * message.
 */
@Composable
@Preview(showBackground = true, widthDp = 280, heightDp = 216)
fun BuyCoinsViewPreview() {
    BuyCoinsView(isCooldownEnabled = true)
}
