/*
 * Tag values for a transaction's JSON type field, written as get or spend.
 */
package com.prisaria.muboCoreKit.models

import com.google.gson.annotations.SerializedName

/**
 * Types of transactions.
 */
enum class TransactionType {
    @SerializedName("get")
    Get,
    @SerializedName("spend")
    Spend
}
