package com.prisaria.muboClientKit.models

import com.prisaria.muboClientKit.interfaces.AuthorizationAccount
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the account's access token as bearer to every request, read when the request is sent.
 */
class AuthorizationInterceptor(private val authorizationAccount: AuthorizationAccount) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.addHeader("Authorization", "Bearer ${authorizationAccount.accessToken}")
        return chain.proceed(request.build())
    }
}
