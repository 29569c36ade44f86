/*
 * Handles the username prompt shown before voting. Both entering text and cancelling mark the
 * prompt as already asked and then cast an unpaid vote. Only entering stores the text, even when
 * it is empty.
 */
package com.prisaria.musicbox.activities

import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.UserInfoStorage

internal class VoteConfirmListener(private val activity: ConnectedActivity, private val playlistEntry: PlaylistEntry) : AlertDialogHelper.OnTextEnteredListener {
    override fun textEntered(text: String) {
        UserInfoStorage.shared.store(text);
        Musicbox.setAlreadyAskUserToSetUsername(true)
        activity.excecuteVoteForPlaylistEntry(playlistEntry, payed = false)
    }

    override fun canceled() {
        Musicbox.setAlreadyAskUserToSetUsername(true)
        activity.excecuteVoteForPlaylistEntry(playlistEntry, payed = false)
    }
}
