package com.prisaria.audiusAPI.interfaces

import com.prisaria.audiusAPI.models.Response
import retrofit2.Call
import retrofit2.http.GET

/**
 * Host discovery: the root of api.audius.co lists the API hosts to use.
 */
interface AudiusService {
    @GET("/")
    fun loadHosts(): Call<Response<String>>
}
