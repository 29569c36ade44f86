package com.prisaria.muboCoreKit.enums;

/**
 * This enum defines possible states of MUBO user.
 */
public enum UserState {

    /**
     * The user hasn't verified his e-mail yet, but this state is just here for completion.
     * The user can't register himself in terms of creating an account on the Dashboard.
     * Instead, he will have already a registered state set to him after downloading
     * the Musicbox App, so to add him to the server. Then if he logs into the Dashboard
     * at some point, he will have to verify first.
     */
    inactive,

    /**
     * The user has an active account and can start playlists as well as submit votes.
     */
    active,

    /**
     * This user is not allowed to log in anymore due to reported violations of terms of service.
     */
    banned

}
