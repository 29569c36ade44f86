/*
 * Draws an alert card in Compose: an optional icon, title, body text and caller-supplied content,
 * centred in a padded column, then a thin divider and the buttons. Two AlertView overloads share
 * that header but lay out buttons differently. One puts an optional secondary and primary button
 * side by side in a single 48dp row. The other stacks a list of buttons in a LazyColumn with
 * dividers between them. Both hand each button to the AlertViewButton composable, which picks the
 * text colour from the button's type and runs its action when tapped.
 */
package com.prisaria.musicbox.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.prisaria.musicbox.R
import com.prisaria.musicbox.ui.font_size.largeFontSize
import com.prisaria.musicbox.ui.font_size.normalFontSize

/**
 * Side-by-side variant. Each part is drawn only when its argument is non-null, so an alert with
 * only a title shows the title, the divider and an empty 48dp button row.
 */
@Composable
fun AlertView(
    modifier: Modifier = Modifier,
    title: String? = null,
    text: String? = null,
    icon: Painter? = null,
    iconColorFilter: ColorFilter? = null,
    primaryButton: AlertViewButton? = null,
    secondaryButton: AlertViewButton? = null,
    content: (@Composable () -> Unit)? = null
) {
    // wrapContentSize lets the card shrink to its content, while widthIn keeps it at least 300dp
    // wide so short alerts still leave room for two buttons.
    Card(
        modifier = modifier
            .wrapContentSize()
            .widthIn(min = 300.dp),
        shape = RoundedCornerShape(16.dp),
        backgroundColor = colorResource(id = R.color.blackGray),
        elevation = 20.dp
    ) {
        // IntrinsicSize.Max sizes this column to its widest child's preferred width. The
        // fillMaxWidth children below (text block, divider, button row) then share that one width
        // instead of stretching to the full incoming constraint.
        Column(
            modifier = Modifier
                .width(IntrinsicSize.Max)

        ) {
            // The 8dp spacing is placed only between children that are actually emitted, so a
            // missing icon or title leaves no extra gap.
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon is always 50dp. With a null iconColorFilter, the painter's own colours
                // are used.
                icon?.let {
                    Image(
                        painter = it,
                        contentDescription = "alert icon",
                        modifier = Modifier.size(50.dp),
                        colorFilter = iconColorFilter
                    )
                }
                title?.let {
                    Text(
                        text = it,
                        color = colorResource(id = R.color.white),
                        fontSize = largeFontSize,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                }
                text?.let {
                    Text(
                        text = it,
                        color = colorResource(id = R.color.gray),
                        fontSize = normalFontSize,
                        textAlign = TextAlign.Center
                    )
                }
                // Custom content is placed last, under the text, inside the same padded and
                // centred column.
                content?.let {
                    it.invoke()
                }
            }

            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(0.5.dp),
                color = colorResource(id = R.color.darkGray)
            )

            // The fixed 48dp height gives the vertical divider's fillMaxHeight a bounded height to
            // fill.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The secondary button goes on the left and takes half the row. For example, a
                // 300dp row gives it 150dp, the divider 0.5dp and the primary button the remaining
                // 149.5dp.
                secondaryButton?.let {
                    AlertViewButton(
                        modifier = Modifier
                            .fillMaxWidth(fraction = 0.5f),
                        button = it
                    )
                    Divider(
                        modifier = Modifier
                            .width(.5.dp)
                            .fillMaxHeight(),
                        color = colorResource(id = R.color.darkGray)
                    )
                }
                // The primary button fills whatever width is left, so without a secondary button
                // it spans the whole row. Its label is SemiBold unless its type is Cancel, which
                // is SemiBold anyway.
                primaryButton?.let {
                    AlertViewButton(
                        modifier = Modifier
                            .fillMaxWidth(),
                        button = it,
                        weight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

/**
 * Stacked variant for any number of buttons. Unlike the other overload, it has no 300dp minimum
 * width and no intrinsic-width column, so its width follows the modifier and content.
 */
@Composable
fun AlertView(
    modifier: Modifier = Modifier,
    title: String? = null,
    text: String? = null,
    icon: Painter? = null,
    iconColorFilter: ColorFilter? = null,
    primaryButtons: List<AlertViewButton>? = null,
    content: (@Composable () -> Unit)? = null
) {
    Card(
        modifier = modifier.wrapContentSize(),
        shape = RoundedCornerShape(16.dp),
        backgroundColor = colorResource(id = R.color.blackGray),
        elevation = 20.dp
    ) {
        Column {
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                icon?.let {
                    Image(
                        painter = it,
                        contentDescription = "alert icon",
                        modifier = Modifier.size(50.dp),
                        colorFilter = iconColorFilter
                    )
                }
                title?.let {
                    Text(
                        text = it,
                        color = colorResource(id = R.color.white),
                        fontSize = largeFontSize,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                }
                text?.let {
                    Text(
                        text = it,
                        color = colorResource(id = R.color.gray),
                        fontSize = normalFontSize,
                        textAlign = TextAlign.Center
                    )
                }
                content?.let {
                    it.invoke()
                }
            }
            // This divider uses gray, whereas the side-by-side variant's dividers use darkGray.
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(0.5.dp),
                color = colorResource(id = R.color.gray)
            )
            // A null or empty list emits no items, leaving just the header and divider.
            LazyColumn {
                // Each button and each separator becomes its own lazy item. For example, three
                // buttons give five items: button, divider, button, divider, button.
                primaryButtons?.forEachIndexed { index, alertViewButton ->
                    item {
                        AlertViewItem(Modifier, alertViewButton)
                    }
                    // separator between buttons, none after the last one
                    if(index < primaryButtons.size - 1) {
                        item {
                            Divider(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(0.5.dp),
                                color = colorResource(id = R.color.gray)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one tappable button label. The caller's modifier sets its size, and the inner Row fills
 * that size so the whole area is the touch target.
 */
@Composable
fun AlertViewButton(
    modifier: Modifier = Modifier,
    button: AlertViewButton,
    weight: FontWeight? = null
) {
    Column(modifier = modifier) {
        // The background is blackGray at 10% alpha. A null action makes the tap do nothing.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.blackGray).copy(alpha = 0.1f))
                .clickable { button.action?.invoke() },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Normal and Cancel types are drawn in orange, and any other type in red.
            val color = if (listOf(
                    AlertViewButtonType.Normal,
                    AlertViewButtonType.Cancel
                ).contains(button.type)) colorResource(id = R.color.orange) else
                colorResource(id = R.color.red)

            // Cancel labels are always SemiBold, whatever weight is passed. For other types a null
            // weight leaves Text's default font weight.
            Text(
                text = button.label,
                color = color,
                fontSize = normalFontSize,
                fontWeight = if(button.type == AlertViewButtonType.Cancel) FontWeight.SemiBold else weight,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * One row of the stacked button list: a full-width, 48dp high button.
 */
@Composable
fun AlertViewItem(modifier: Modifier = Modifier, button: AlertViewButton) {
    // The width and height are appended after the caller's modifier.
    AlertViewButton(modifier = modifier.fillMaxWidth().height(48.dp), button = button)
}

/**
 * Minimal case: with no secondary button, the single "Ok" button fills the whole row.
 */
@Preview("Simple Error")
@Composable
fun AlertViewSimpleErrorPreview() {
    AlertView(
        title = "Error",
        text = "An error occured!",
        primaryButton = AlertViewButton("Ok")
    )
}

@Preview("AlertView")
@Composable
fun AlertViewPreview() {
    // Exercises every header part plus both buttons, with "No" in the left half and "Yes" in the
    // right.
    AlertView(
        title = "Congratulations",
        text = "You made us run out of questions. But we are sure to have new ones for you very soon.",
        icon = painterResource(id = R.drawable.add_icon),
        primaryButton = AlertViewButton("Yes"),
        secondaryButton = AlertViewButton("No")
    )
}
