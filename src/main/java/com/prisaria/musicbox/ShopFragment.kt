/*
 * Shows the coin shop in Compose and starts a Play Billing purchase when a package is tapped.
 * onCreateView observes the host activity's billing wrapper (product map, loading and purchase
 * flags) and hands ShopView only the coin products. A tap goes straight to launchBillingFlow when
 * a user snapshot exists. Otherwise it first gets a guest authorization account, registering the
 * guest if needed, then sets up UserSnapshotManager and buys only once the refreshed snapshot is
 * non-null.
 */
package com.prisaria.musicbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.findNavController
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.prisaria.muboClientKit.interfaces.AuthorizationAccount
import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.activities.ConnectedActivityViewModel
import com.prisaria.musicbox.models.UserSnapshotManager

class ShopFragment : ModalAnimatedComposeFragment() {

    val model: ConnectedActivityViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // The cast is unchecked, so this fragment must be hosted by ConnectedActivity.
                val connectedActivity = (activity as ConnectedActivity)
                val billingClientWrapper = connectedActivity.billingClientWrapper
                val productDetails = billingClientWrapper._productWithProductDetails.
                    observeAsState(emptyMap())
                val isLoadingProducts = billingClientWrapper.isLoadingProducts.observeAsState(false)
                val purchaseIsRunning = billingClientWrapper.purchaseIsRunning.observeAsState(false)

                // This reads the wrapper's current value on every recomposition rather than the
                // observed state. A map holding any key outside LIST_OF_COIN_PRODUCTS triggers a
                // fresh queryProductDetails, while an empty or null map triggers none.
                val availableProducts = billingClientWrapper._productWithProductDetails.value
                availableProducts?.let {
                    val canUpdate = it.keys.any { product ->
                        !BillingClientWrapper.LIST_OF_COIN_PRODUCTS.contains(product)
                    }
                    if (canUpdate) {
                        billingClientWrapper.queryProductDetails()
                    }
                }

                ShopView(
                    navController = findNavController(),
                    isLoading = isLoadingProducts.value,
                    purchaseIsRunning = purchaseIsRunning.value,
                    products = productDetails.value.filter {
                        BillingClientWrapper.LIST_OF_COIN_PRODUCTS.contains(it.key)
                    },
                    buyCoinsPackageTapped = ::buyCoinsPackageTapped
                )
            }
        }
    }

    /**
     * A non-null snapshot means a user already exists, so the purchase can start immediately.
     */
    private fun buyCoinsPackageTapped(productDetails: ProductDetails) {
        if (UserSnapshotManager.userSnapshot.value != null) {
            launchBillingFlow(productDetails)
            return
        }

        val guestUserDeviceIdentifier = Musicbox.voterOrGuestId
        val currentDevice = Musicbox.currentDevice

        // The purchase is launched from the updateUser callback, so a null snapshot there ends the
        // flow without buying.
        fun setupSnapshotManagerAndBuyProduct(
            authorizationAccount: AuthorizationAccount
        ) {
            UserSnapshotManager.setup(authorizationAccount)
            UserSnapshotManager.updateUser { userSnapshot ->
                if (userSnapshot == null) return@updateUser
                launchBillingFlow(productDetails)
            }
        }

        // create user
        OpenAPICommunicator.shared.requestGuestUserAuthorizationAccount(
            guestUserDeviceIdentifier, currentDevice
        ) { authorizationAccount, error ->
            if (authorizationAccount != null) {
                setupSnapshotManagerAndBuyProduct(authorizationAccount)
            } else { // user needs to be created
                // A missing account leads to registration followed by a second authorization
                // request; a failure at either step ends the flow silently.
                OpenAPICommunicator.shared.registerGuestUser(guestUserDeviceIdentifier) { _, registrationError ->
                    if (registrationError != null) return@registerGuestUser

                    OpenAPICommunicator.shared.requestGuestUserAuthorizationAccount(
                        guestUserDeviceIdentifier, currentDevice
                    ) { newAuthorizationAccount, error ->
                        if (newAuthorizationAccount == null) return@requestGuestUserAuthorizationAccount
                        setupSnapshotManagerAndBuyProduct(newAuthorizationAccount)
                    }
                }
            }
        }
    }

    private fun launchBillingFlow(productDetails: ProductDetails) {
        // This returns without launching if the fragment is detached or hosted elsewhere, because
        // the activity is then null or of another type.
        val activity = activity as? ConnectedActivity ?: return
        val billingFlowParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
            .build()
        val queryProductDetailsParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(mutableListOf(billingFlowParams))
            .build()
        activity.billingClientWrapper.launchBillingFlow(activity, queryProductDetailsParams)
    }
}
