/*
 * Draws a small vote badge: a flame icon inside a circular ring whose progress arc and tint follow
 * the vote share, with the vote count shown in a pill across the top. VoteCountView stacks the
 * flame, a Canvas ring and the count in one Box, and both the flame and the arc take their color
 * from colorFromYellowToRedWithPercent. The preview functions render the badge at quarter steps of
 * percentage from 0 to 1.
 */
package com.prisaria.musicbox.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prisaria.musicbox.R

@Composable
fun VoteCountView(
    percentage: Float,
    count: Int
) {
    // Sizes are plain Ints turned into dp at each use, so the ring, flame and pill all scale from
    // these two values.
    val mainSize = 26
    val lineSize = 2
    // The Box is 3 dp taller than the 26 dp ring; the flame and the ring sit at the bottom,
    // leaving the top edge for the count pill to overlap.
    Box(
        modifier = Modifier.size(
           width = mainSize.dp,
           height = mainSize.dp + 3.dp
        ),
        contentAlignment = Alignment.Center
    ) {
        val ringColor: Color = colorResource(id = R.color.darkGray)
        // At percentage 0 or below, the flame and the arc stay the ring's gray; above 0 the color
        // runs from yellow toward red, e.g. 0.5 gives green (212 - 106) / 255.
        var color: Color = ringColor
        if (percentage > 0f) {
            color = colorFromYellowToRedWithPercent(percentage = percentage)
        }
        Image(
            painter = painterResource(id = R.drawable.vote_count_flame),
            contentDescription = null,
            modifier = Modifier
                .size((mainSize - 6).dp)
                .offset(y = (-3).dp)
                .align(Alignment.BottomCenter),
            colorFilter = ColorFilter.tint(
                color = color
            )
        )
        // A stroke is centered on its path, so both arcs are inset by lineSize / 2 (integer 1 dp)
        // and shrunk by lineSize, which keeps the 2 dp stroke inside the 26 dp canvas.
        Canvas(
            modifier = Modifier
                .size(mainSize.dp)
                .align(Alignment.BottomCenter)
        ) {
            drawArc(
                color = ringColor,
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = true,
                topLeft = Offset((lineSize / 2).dp.toPx(),(lineSize / 2).dp.toPx()),
                size = Size((mainSize - lineSize).dp.toPx(), (mainSize - lineSize).dp.toPx()),
                style = Stroke(width = lineSize.dp.toPx())
            )

            // Starts at 270°, the top of the circle, and sweeps clockwise by 360 * percentage, so
            // 0.25 fills the quarter from the top to the right-hand side.
            drawArc(
                color = color,
                startAngle = 270f,
                sweepAngle = 360f * percentage,
                useCenter = false,
                topLeft = Offset((lineSize / 2).dp.toPx(),(lineSize / 2).dp.toPx()),
                size = Size((mainSize - lineSize).dp.toPx(), (mainSize - lineSize).dp.toPx()),
                style = Stroke(width = lineSize.dp.toPx())
            )
        }

        // The count pill is shown only for positive counts.
        if (count > 0) {
            Text(
                text = count.toString(),
                modifier = Modifier
                    .background(
                        color = colorResource(id = R.color.blackGray),
                        shape = RoundedCornerShape(percent = 50)
                    )
                    .padding(horizontal = lineSize.dp)
                    .align(Alignment.TopCenter),
                color = color,
                fontSize = 5.sp
            )
        }
    }
}

/**
 * Red stays at 255, green goes from 212 (percentage 0) down to 0 (percentage 1), blue is 0.
 */
private fun colorFromYellowToRedWithPercent(
    percentage: Float
) = Color(
    red = 255 / 255f,
    green = ((212 - (percentage * 212)))
        .coerceIn(0f, 255f)
        .div(255f),
    blue = 0 / 255f
)

@Preview
@Composable
fun VoteCountView0Preview() {
    VoteCountView(
        percentage = 0f,
        count = 0
    )
}

@Preview
@Composable
fun VoteCountView025Preview() {
    VoteCountView(
        percentage = 0.25f,
        count = 2
    )
}

@Preview
@Composable
fun VoteCountView05Preview() {
    VoteCountView(
        percentage = 0.5f,
        count = 4
    )
}

@Preview
@Composable
fun VoteCountView075Preview() {
    VoteCountView(
        percentage = 0.75f,
        count = 8
    )
}

/**
 * A three-digit count at full percentage shows the widest pill over the fully red badge.
 */
@Preview
@Composable
fun VoteCountView1Preview() {
    VoteCountView(
        percentage = 1f,
        count = 116
    )
}
