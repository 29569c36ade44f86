package com.prisaria.audiusAPI.models

/**
 * Every Audius reply wraps its result list in "data"; a single playlist comes as a one-item list.
 */
class Response<T>(val data: List<T>?)
