/*
 * Wraps the Play Billing client so screens can load in-app product details, run purchases and
 * consume them, reading the results from the LiveData fields. startBillingConnection must run
 * first; once setup reports OK, it queries the product details, and the response fills
 * _productWithProductDetails and clears isLoadingProducts. launchBillingFlow raises
 * purchaseIsRunning, and the result comes back through onPurchasesUpdated because this object is
 * the client's purchase listener. Purchases posted to _purchases can then be passed to
 * consumePurchases. Every callback publishes with postValue, so the fields can be updated from any
 * thread.
 */
package com.prisaria.musicbox

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams

class BillingClientWrapper(context: Context) : PurchasesUpdatedListener, ProductDetailsResponseListener {
    companion object {
        val coinsPackage1Key = "com.prisaria.musicbox.purchasable_items.coins_package1"
        val coinsPackage2Key = "com.prisaria.musicbox.purchasable_items.coins_package2"
        /**
         * LIST_OF_PRODUCTS copies this list once, when the companion is initialised, so
         * reassigning LIST_OF_COIN_PRODUCTS later does not change which products are queried.
         */
        var LIST_OF_COIN_PRODUCTS = listOf(coinsPackage1Key, coinsPackage2Key)
        /**
         * Three ids in total: the patron product followed by the two coin packages.
         */
        var LIST_OF_PRODUCTS = listOf(
            "com.prisaria.purchasable_items.patron"
        ) + LIST_OF_COIN_PRODUCTS
    }
    /**
     * Passing this as the listener is what routes the results of launchBillingFlow to
     * onPurchasesUpdated.
     */
    private val billingClient = BillingClient
        .newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()
    /**
     * Stays null until a purchase update reports OK with at least one purchase.
     */
    var _purchases: MutableLiveData<List<Purchase>?> = MutableLiveData(null)
    /**
     * Keyed by product id and empty until the first successful details response.
     */
    var _productWithProductDetails: MutableLiveData<Map<String, ProductDetails>> =
        MutableLiveData(mapOf())
    var isLoadingProducts: MutableLiveData<Boolean> = MutableLiveData(false)
    var purchaseIsRunning: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Only a successful setup sets billingConnectionState, and only to true. A disconnect restarts
     * the connection with the same holder.
     */
    fun startBillingConnection(billingConnectionState: MutableLiveData<Boolean>) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d("mubo", "Billing response OK")
                    // Details are requested only after setup is OK, because the query needs a
                    // connected client.
                    queryProductDetails()
                    billingConnectionState.postValue(true)
                } else {
                    Log.e("mubo", billingResult.debugMessage)
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.i("mubo", "Billing connection disconnected")
                // Reconnects straight away, with no delay or retry limit.
                startBillingConnection(billingConnectionState)
            }
        })
    }

    /**
     * Every id is requested as an INAPP product, including the patron product.
     */
    fun queryProductDetails() {
        isLoadingProducts.postValue(true)
        val params = QueryProductDetailsParams.newBuilder()
        val productList = LIST_OF_PRODUCTS.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        }
        params.setProductList(productList).let { productDetailsParams ->
            Log.i("mubo", "queryProductDetailsAsync")
            // The response arrives asynchronously in onProductDetailsResponse, because this object
            // is the response listener.
            billingClient.queryProductDetailsAsync(productDetailsParams.build(), this)
        }
    }

    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        // On OK the whole map is replaced, and an empty result empties it. On any other code the
        // previous map is kept.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            val newMap: Map<String, ProductDetails> = if (productDetailsList.isEmpty()) {
                Log.e(
                    "mubo",
                    "onProductDetailsResponse: " +
                            "Found null or empty ProductDetails. " +
                            "Check to see if the Products you requested are correctly published " +
                            "in the Google Play Console."
                )
                emptyMap()
            } else {
                // If two details share a product id, associateBy keeps the later one.
                productDetailsList.associateBy {
                    it.productId
                }
            }
            Log.d("mubo", "loaded products newMap:")
            for(key in newMap.keys) {
                Log.d("mubo", key)
            }
            _productWithProductDetails.postValue(newMap)
        } else {
            Log.i("mubo", "onProductDetailsResponse: $responseCode $debugMessage")
        }
        // Cleared on both paths, so a failed query does not leave the loading flag stuck at true.
        isLoadingProducts.postValue(false)
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
        if (!billingClient.isReady) {
            Log.e("mubo", "launchBillingFlow: BillingClient is not ready")
        }
        // Set before the flow starts. onPurchasesUpdated clears it only on cancel or on the error
        // branch.
        purchaseIsRunning.postValue(true)
        billingClient.launchBillingFlow(activity, params)
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // An OK result with a null or empty list falls through to the final branch and clears
        // purchaseIsRunning.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
            && purchases != null
            && purchases.isNotEmpty()) {
            _purchases.postValue(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e("mubo", "User has cancelled")
            purchaseIsRunning.postValue(false)
        } else {
            // Handle any other error codes.
            purchaseIsRunning.postValue(false)
        }
    }

    /**
     * completion runs once for each purchase as each consume finishes, so two purchases give two
     * calls. A null or empty list never calls it.
     */
    fun consumePurchases(purchases: List<Purchase>?, completion: (Boolean) -> Unit) {
        purchases?.forEach { purchase ->
            val consumeParams =
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            billingClient.consumeAsync(
                consumeParams
            ) { billingResult, value ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.e("mubo", "consumed: $value")
                    completion(true)
                } else {
                    Log.e("mubo", "error on consume")
                    completion(false)
                }
            }
        }
    }

    /**
     * Ends the connection without clearing any of the LiveData fields.
     */
    fun terminateBillingConnection() {
        Log.i("mubo", "Terminating connection")
        billingClient.endConnection()
    }
}
