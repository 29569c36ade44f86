// Stand-in for Play Billing's Kotlin extensions (com.android.billingclient:billing-ktx 7.1.1), see BillingClient.
package com.android.billingclient.api

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

data class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

data class PurchaseHistoryResult(val billingResult: BillingResult, val purchaseHistoryRecordList: List<PurchaseHistoryRecord>?)

/**
 * Built on suspendCoroutine, so unlike billing-ktx this wait ignores cancellation and ends only
 * when the callback fires.
 */
suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult =
    suspendCoroutine { c -> consumeAsync(params) { result, token -> c.resume(ConsumeResult(result, token)) } }

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    suspendCoroutine { c -> querySkuDetailsAsync(params) { result, list -> c.resume(SkuDetailsResult(result, list)) } }

suspend fun BillingClient.queryPurchaseHistory(skuType: String): PurchaseHistoryResult =
    suspendCoroutine { c -> queryPurchaseHistoryAsync(skuType) { result, list -> c.resume(PurchaseHistoryResult(result, list)) } }
