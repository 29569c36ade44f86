/*
 * Account kind; Gson writes and reads the constants as "registered" and "guest".
 */
package com.prisaria.muboCoreKit.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class UserType : Serializable {
    @SerializedName("registered")
    Registered,

    @SerializedName("guest")
    Guest
}
