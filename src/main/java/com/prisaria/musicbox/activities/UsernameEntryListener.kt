/*
 * Saves a non-empty entered username and removes the stored one when the entry is empty;
 * cancelling leaves the stored username as it was.
 */
package com.prisaria.musicbox.activities

import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.UserInfoStorage

internal class UsernameEntryListener() : AlertDialogHelper.OnTextEnteredListener {
    override fun textEntered(username: String) {
        if (username.count() > 0) {
            UserInfoStorage.shared.store(username)
        } else {
            UserInfoStorage.shared.removeUsername()
        }
    }

    override fun canceled() {
        // nothing to do
    }
}
