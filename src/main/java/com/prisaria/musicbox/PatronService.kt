/*
 * Wraps a Play Billing client around one in-app product, the patron item: it checks whether the
 * user has bought it, fetches its details, starts its purchase flow and consumes purchases. A
 * shared instance comes from `with`. Callers attach a connection-state listener and a
 * purchases-updated listener through the two `add` overloads, then call `build`, which creates the
 * client and starts connecting. Every suspend method uses that client, so none may run before
 * `build`.
 */
package com.prisaria.musicbox

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.querySkuDetails

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PatronService private constructor(var context: Context){

    /**
     * Pending purchases are enabled once here; anything set on this builder reaches the client
     * only if it is set before `build`.
     */
    private val billingClientBuilder = BillingClient.newBuilder(context).enablePendingPurchases()
    private var billingClientStateListener : BillingClientStateListener? = null
    private lateinit var billingClient: BillingClient
    private val base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY"

    /**
     * `billingClient` is assigned before the listener check, so a missing state listener throws
     * only after the client exists.
     */
    fun build(): PatronService {
        billingClient = billingClientBuilder.build()
        if (billingClientStateListener == null)
            throw Exception("BillingClintStateListener needed")
        billingClient.startConnection(billingClientStateListener!!)
        return this
    }

    fun add(billingClientStateListener: BillingClientStateListener) : PatronService{
        this.billingClientStateListener = billingClientStateListener
        return this
    }

    /**
     * This only configures the builder, so it has to come before `build` to have any effect.
     */
    fun add(purchaseUpdatedListener: PurchasesUpdatedListener): PatronService{
        billingClientBuilder.setListener(purchaseUpdatedListener)
        return this
    }

    /**
     * Only PURCHASED purchases are consumed; pending or other states return null without calling
     * the billing library.
     */
    suspend fun consumePurchase(purchase: Purchase): ConsumeResult? {
        return if(purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val consumeParams =
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            withContext(Dispatchers.IO){
                billingClient.consumePurchase(consumeParams)
            }
        } else
            null
    }

    /**
     * True when any in-app history record lists PATRON_SKU; a null or empty history gives false.
     */
    suspend fun isUserPatron() : Boolean {
        val purchaseHistoryResult = billingClient.queryPurchaseHistory(BillingClient.SkuType.INAPP)
        if(purchaseHistoryResult.purchaseHistoryRecordList?.firstOrNull { it.skus.contains(PATRON_SKU)  }!= null) {
            return true
        }
        return false
    }

    /**
     * Only PATRON_SKU is requested, so the first entry is its details, or null when nothing comes
     * back.
     */
    suspend fun querySkuDetails(): SkuDetails? {
        val skuList = ArrayList<String>()
        skuList.add(PATRON_SKU)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        // leverage querySkuDetails Kotlin extension function
        return withContext(Dispatchers.IO) {
            val skuDetailsResult = billingClient.querySkuDetails(params.build())
            skuDetailsResult.skuDetailsList?.firstOrNull()
        }
    }

    suspend fun launchBillingFlow(activity: Activity) {
        val skuDetails = querySkuDetails()
        // A null result from `querySkuDetails` throws here, and the purchase outcome arrives only
        // through the purchases-updated listener.
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails!!).build()
        billingClient.launchBillingFlow(
            activity,
            flowParams
        )
    }

    companion object {

        /**
         * This is a `var`, so reassigning it changes what later queries and history checks look
         * for.
         */
        var PATRON_SKU = "com.prisaria.purchasable_items.patron"

        @Volatile
        private var instance: PatronService? = null
        /**
         * The context from the first call is kept; later calls return that same instance and
         * ignore their own context.
         */
        fun with(context: Context): PatronService {
            if(instance == null)
                synchronized(PatronService::class.java) {
                    instance = PatronService(context = context)
                }
            return instance!!
        }

    }
}
