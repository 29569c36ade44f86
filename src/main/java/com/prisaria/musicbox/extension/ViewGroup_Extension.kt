/*
 * Shows a modal Compose overlay on top of any ViewGroup: a dimmed full-size backdrop with caller
 * content scaled in at its center. One LiveData flag drives both the backdrop fade and the
 * content's scale animation. The content lambda receives that flag and closes the overlay by
 * setting it to false. When the scale animation settles while the flag is not true, the
 * ComposeView removes itself from the group.
 */
package com.prisaria.musicbox.extension

import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.MutableLiveData
import com.prisaria.musicbox.R

fun ViewGroup.showAlert(
    animateClose: Boolean = false,
    cancelable: Boolean = false,
    content: @Composable (MutableLiveData<Boolean>) -> Unit
) {
    // Starts false so the first frame draws at scale 0 and alpha 0; the LaunchedEffect below then
    // flips it to true, which animates the overlay in.
    val showAlertView = MutableLiveData(false)

    val composeView = ComposeView(context).also {
        // Raises the overlay above sibling views with lower elevation.
        it.translationZ = 100f
        it.setContent {

            val showAlert by showAlertView.observeAsState()
            val backgroundAlpha by animateFloatAsState(
                targetValue = if (showAlert == true) 0.8f else 0f,
                animationSpec = tween(),
            )
            // Opening always springs in; closing springs only when animateClose is set, otherwise
            // it snaps straight to 0, so the finishedListener removes the view at once.
            val animSpec: AnimationSpec<Float> = if (showAlert == true) {
                spring(
                    dampingRatio = 0.5f,
                    stiffness = 200f,
                )
            } else if (animateClose) {
                spring(
                    dampingRatio = 0.5f,
                    stiffness = 200f,
                )
            } else {
                snap()
            }
            val targetValue = if (showAlert == true) 1f else 0f
            // Once the closing animation ends, the alert view removes itself from the group
            val scale by animateFloatAsState(
                targetValue = targetValue,
                animationSpec = animSpec,
                finishedListener = { _ -> if (showAlert != true) removeView(it) }
            )

            Column(
                modifier = Modifier
                    .clickable(enabled = false) {}
                    .fillMaxSize()
                    .background(
                        colorResource(R.color.darkGray).copy(alpha = backgroundAlpha)
                    ),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {

                Box(
                    modifier = Modifier
                        .scale(if (scale > 0.3) scale else 0f)
                        .padding(16.dp)
                        .widthIn(max = 360.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    content(showAlertView)
                }
            }

            // The constant key runs this once for the life of the composition.
            LaunchedEffect("showAlert") {
                showAlertView.postValue(true)
            }

            // Back presses are intercepted only when cancelable; they then start the same close as
            // content setting false.
            BackHandler(enabled = cancelable) {
                if (cancelable) {
                    showAlertView.postValue(false)
                }
            }
        }
    }

    // Nothing is returned, so only the flag handed to content, or the back handler, can close the
    // overlay.
    addView(composeView)
}
