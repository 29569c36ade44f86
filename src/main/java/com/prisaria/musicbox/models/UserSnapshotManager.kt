/*
 * Holds process-wide login state as LiveData and refreshes it from the server. setup must run
 * first, to create the API communicator from an account. updateUser then fetches a snapshot,
 * derives the profile state from it and toggles isUpdatingUser around the request, while
 * resetSetup clears both the data and the communicator. Values are set with postValue, so these
 * methods can be called from any thread and observers see the changes later on the main thread.
 */
package com.prisaria.musicbox.models

import androidx.lifecycle.MutableLiveData
import com.prisaria.muboClientKit.interfaces.AuthorizationAccount
import com.prisaria.muboClientKit.models.UserAPICommunicator
import com.prisaria.muboCoreKit.models.ItemPurchase
import com.prisaria.muboCoreKit.models.Transaction
import com.prisaria.muboCoreKit.models.UserSnapshot
import com.prisaria.muboCoreKit.models.UserType

object UserSnapshotManager {
    var userSnapshot = MutableLiveData<UserSnapshot?>()
    var userProfileState = MutableLiveData(
        UserProfileState.NotLoggedIn
    )
    var isUpdatingUser = MutableLiveData(false)
    var authorizationAccount: AuthorizationAccount? = null
    private var userAPICommunicator: UserAPICommunicator? = null

    fun setup(authorizationAccount: AuthorizationAccount) {
        this.authorizationAccount = authorizationAccount
        this.userAPICommunicator = UserAPICommunicator(authorizationAccount)
    }

    fun updateUser(completion: (userSnapshot: UserSnapshot?) -> Unit) {
        this.isUpdatingUser.postValue(true)

        userAPICommunicator?.snapshot { userSnapshot, throwable ->
            this.userSnapshot.postValue(userSnapshot)

            // A Registered user maps to LoggedIn, any other user type to LoggedInAsGuest, and a
            // null snapshot to NotLoggedIn; the throwable is not inspected.
            this.userProfileState.postValue(
                if (userSnapshot != null) {
                    if (userSnapshot.userType == UserType.Registered) {
                        UserProfileState.LoggedIn
                    }
                    else {
                        UserProfileState.LoggedInAsGuest
                    }
                }
                else {
                    UserProfileState.NotLoggedIn
                }
            )

            completion(userSnapshot)

            this.isUpdatingUser.postValue(false)
        }
        ?: kotlin.run {
            this.userProfileState.postValue(UserProfileState.NotLoggedIn)
            this.isUpdatingUser.postValue(false)
            completion(null)
        }
    }

    fun resetSetup() {
        this.userSnapshot.postValue(null)
        this.userProfileState.postValue(UserProfileState.NotLoggedIn)
        this.authorizationAccount = null
        this.userAPICommunicator = null
    }

    fun handlePurchase(itemPurchase: ItemPurchase, completion: (transaction: Transaction?) -> Unit) {
        userAPICommunicator?.handlePurchase(itemPurchase) { transaction, throwable ->
            completion(transaction)
        }
    }
}
