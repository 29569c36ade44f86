/*
 * Builds the app's modal alerts as Compose AlertView content hosted on a ViewGroup, through one
 * shared helper instance. setup must run before any show call. Each show method hands a composable
 * to the viewGroup.showAlert extension, which supplies a value holder; posting false to it closes
 * the alert (per the existing comment). Every button is wrapped so that the alert closes before
 * the caller's action or callback runs. The callback-based dialogs report the user's choice as a
 * Boolean, or pick between the buyCoins and useCoins actions.
 */
package com.prisaria.musicbox

import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.prisaria.muboCoreKit.enums.TryToVoteContext
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.musicbox.extension.showAlert
import com.prisaria.musicbox.models.UserSnapshotManager
import com.prisaria.musicbox.ui.components.AlertView
import com.prisaria.musicbox.ui.components.AlertViewButton
import com.prisaria.musicbox.ui.components.AlertViewButtonType
import com.prisaria.musicbox.ui.components.BuyCoinsView
import com.prisaria.musicbox.ui.components.UseCoinsForVoteView

class AlertViewHelper {

    companion object {
        /**
         * Single instance created with the companion object; callers share it, so the ViewGroup
         * stored by setup applies to every later alert.
         */
        val shared = AlertViewHelper()
    }

    /**
     * Calling any show method before setup throws UninitializedPropertyAccessException, because
     * this lateinit property is still unset.
     */
    private lateinit var viewGroup: ViewGroup

    fun setup(viewGroup: ViewGroup) {
        this.viewGroup = viewGroup
    }

    fun showAlert(
        title: String,
        text: String? = null,
        @DrawableRes icon: Int? = null,
        iconColorFilter: ColorFilter? = null,
        primaryButton: AlertViewButton,
        secondaryButton: AlertViewButton? = null,
        content: (@Composable () -> Unit)? = null
    ) {
        viewGroup.showAlert {
            val setShow = it
            // Every button first hides the alert, then runs its own action
            val resetShow = remember(setShow) { { setShow.postValue(false) } }
            // remember keyed on the close lambda and the button keeps the same wrapper across
            // recompositions until one of them changes; a button with a null action only closes
            // the alert.
            val primaryButtonResetShow: () -> Unit = remember(resetShow, primaryButton) { { resetShow(); primaryButton.action?.invoke() } }
            val secondaryButtonResetShow: () -> Unit = remember(resetShow, secondaryButton) { { resetShow(); secondaryButton?.action?.invoke() } }

            AlertView(
                title = title,
                text = text,
                icon = icon?.let { painterResource(it) },
                iconColorFilter = iconColorFilter,
                primaryButton = AlertViewButton(primaryButton.label, primaryButtonResetShow, primaryButton.type),
                secondaryButton = secondaryButton?.let { AlertViewButton(it.label, secondaryButtonResetShow, it.type) },
                content = content
            )
        }
    }

    /**
     * Variant taking a ready Painter and any number of primary buttons instead of one primary and
     * an optional secondary.
     */
    fun showAlert(
        title: String,
        text: String? = null,
        icon: Painter? = null,
        iconColorFilter: ColorFilter? = null,
        primaryButtons: List<AlertViewButton>,
        content: (@Composable () -> Unit)? = null
    ) {
        viewGroup.showAlert {
            val setShow = it
            val resetShow = remember(setShow) { { setShow.postValue(false) } }
            // Wraps each button in turn, and each wrap makes its own remember call, so the
            // wrappers stay matched to their buttons only while the list keeps the same size and
            // order.
            val resetShowPrimaryButtons = primaryButtons.map { primaryButton ->
                val resetPrimaryButtonShow: () -> Unit = remember(resetShow, primaryButton) { { resetShow(); primaryButton.action?.invoke() } }
                AlertViewButton(primaryButton.label, resetPrimaryButtonShow, primaryButton.type)
            }

            AlertView(
                title = title,
                text = text,
                icon = icon,
                iconColorFilter = iconColorFilter,
                primaryButtons = resetShowPrimaryButtons,
                content = content
            )
        }
    }

    /**
     * Reports the choice through completion: true after the buy button, false after cancel, in
     * both cases only after posting false to close the alert.
     */
    fun showBuyCoinsAlert(cooldownEnabled: Boolean, completion: (Boolean) -> Unit) {
        // Requested with cancelable = false, so the outcome shown here comes from one of the two
        // buttons.
        viewGroup.showAlert(cancelable = false) {
            val setShow = it
            val setPerformActionAndShow = remember(setShow, completion) { { performAction: Boolean -> setShow.postValue(false); completion(performAction) } }

            AlertView(
                primaryButton = AlertViewButton(
                    label = stringResource(R.string.buy_coins_alert_buy_coins_button_title),
                    action = remember(setPerformActionAndShow) { { setPerformActionAndShow(true) } }
                ),
                secondaryButton = AlertViewButton(
                    label = stringResource(R.string.cancel),
                    action = remember(setPerformActionAndShow) { { setPerformActionAndShow(false) } },
                    type = AlertViewButtonType.Cancel
                ),
                content = { BuyCoinsView(isCooldownEnabled = cooldownEnabled) }
            )
        }
    }

    fun showPayableVoteOptionAlert(playlistEntry: PlaylistEntry, context: TryToVoteContext, buyCoins: () -> Unit, useCoins: () -> Unit) {
        viewGroup.showAlert(cancelable = false) {
            val setShow = it
            // The snapshot is observed as state, so a change in the coin count recomposes the
            // alert and updates the label, the action and the coin count shown.
            val userSnapshot = UserSnapshotManager.userSnapshot.observeAsState()
            // With at least 20 coins the user can vote with coins, otherwise coins have to be bought
            val sufficientFunds = userSnapshot.value?.coins?.let { it >= 20 } ?: false
            // sufficientFunds is a key, so the lambda is rebuilt when funds cross the threshold
            // and never acts on a stale value. For example, 25 coins makes the primary tap call
            // useCoins, while 10 coins or a null snapshot calls buyCoins. Cancel passes false and
            // calls neither action.
            val setPerformActionAndShow = remember(setShow, sufficientFunds, useCoins, buyCoins) {
                { performAction: Boolean ->
                    setShow.postValue(false);
                    if (performAction) {
                        if (sufficientFunds) {
                            useCoins()
                        } else {
                            buyCoins()
                        }
                    }
                }
            }

            AlertView(
                primaryButton = AlertViewButton(
                    label = if (sufficientFunds) { stringResource(R.string.confirm_payed_vote_alert_vote_with_coins_button_title) } else { stringResource(R.string.confirm_payed_vote_alert_buy_coins_button_title) },
                    action = remember(setPerformActionAndShow) { { setPerformActionAndShow(true) } }
                ),
                secondaryButton = AlertViewButton(
                    label = stringResource(R.string.cancel),
                    action = remember(setPerformActionAndShow) { { setPerformActionAndShow(false) } },
                    type = AlertViewButtonType.Cancel
                ),
                content = { UseCoinsForVoteView(playlistEntry = playlistEntry, coins = userSnapshot.value?.coins ?: 0, context = context) }
            )
        }
    }

    /**
     * Calls onConfirmed with true for the vote button and false for cancel, after closing the
     * alert; the title, message and icon all depend on the vote context.
     */
    fun showConfirmVoteDialog(playlistEntry: PlaylistEntry, context: TryToVoteContext, onConfirmed: (Boolean) -> Unit) {
        viewGroup.showAlert(cancelable = false) {
            val setShow = it
            val setPerformActionAndShow = remember(setShow, onConfirmed) { { performAction: Boolean -> setShow.postValue(false); onConfirmed(performAction) } }

            // The from string is padded with a space on each side so it can sit between the two
            // names.
            val from = " ${stringResource(R.string.from)} "
            // Joins title and artist, using the unknown string for either one when it is null. For
            // example, a null title with artist X gives unknown, then from, then X.
            val artist = "${playlistEntry.title ?: stringResource(R.string.unknown)}$from${playlistEntry.artist ?: stringResource(R.string.unknown)}"
            // These when blocks are expressions over the enum and must be exhaustive, so a new
            // TryToVoteContext value fails compilation here until all three blocks handle it.
            val title = when (context) {
                TryToVoteContext.Normal -> stringResource(R.string.confirm_vote_alert_title)
                TryToVoteContext.RightAfterAddSong -> stringResource(R.string.confirm_vote_right_after_add_song_alert_title)
                TryToVoteContext.InsteadOfAddSong -> stringResource(R.string.confirm_vote_instead_of_add_song_alert_title)
            }
            val text = when (context) {
                TryToVoteContext.Normal -> stringResource(R.string.confirm_vote_alert_message)
                TryToVoteContext.RightAfterAddSong -> stringResource(R.string.confirm_vote_right_after_add_song_alert_message)
                TryToVoteContext.InsteadOfAddSong -> stringResource(R.string.confirm_vote_instead_of_add_song_alert_message)
            }
            val icon = when (context) {
                TryToVoteContext.Normal -> painterResource(R.drawable.confirm_vote_alert_view_icon)
                TryToVoteContext.RightAfterAddSong -> painterResource(R.drawable.add_song_success_alert_view_icon)
                TryToVoteContext.InsteadOfAddSong -> painterResource(R.drawable.add_song_alert_view_icon)
            }

            AlertView(
                title = title,
                text = text.format(artist),
                icon = icon,
                primaryButton = AlertViewButton(
                    label = stringResource(R.string.vote),
                    action = remember(setPerformActionAndShow) { { setPerformActionAndShow(true) } }
                ),
                secondaryButton = AlertViewButton(
                    label = stringResource(R.string.cancel),
                    action = remember(setPerformActionAndShow) { { setPerformActionAndShow(false) } },
                    type = AlertViewButtonType.Cancel
                )
            )
        }
    }

    fun showConfirmAddTrackDialog(mediaItem: MediaItem, onConfirmed: (Boolean) -> Unit) {
        viewGroup.showAlert(cancelable = false) {
            val setShow = it
            // Same close-then-report pattern as the vote dialog: yes sends true, no sends false.
            val setConfirmedAndShow = remember(setShow, onConfirmed) { { confirmed: Boolean -> setShow.postValue(false); onConfirmed(confirmed) } }

            AlertView(
                title = stringResource(R.string.confirm_add_entry_title),
                text = stringResource(R.string.confirm_add_entry_message).format(mediaItem.title),
                icon = painterResource(R.drawable.add_song_alert_view_icon),
                primaryButton = AlertViewButton(
                    label = stringResource(R.string.yes),
                    action = remember(setConfirmedAndShow) { { setConfirmedAndShow(true) } }
                ),
                secondaryButton = AlertViewButton(
                    label = stringResource(R.string.no),
                    action = remember(setConfirmedAndShow) { { setConfirmedAndShow(false) } },
                    type = AlertViewButtonType.Cancel
                )
            )
        }
    }
}
