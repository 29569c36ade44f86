/*
 * Login status that UserSnapshotManager derives from the latest user snapshot.
 */
package com.prisaria.musicbox.models

enum class UserProfileState {
    LoggedIn,
    LoggedInAsGuest,
    NotLoggedIn
}
