/*
 * Names the four coin sources used as the serialized "type" tag.
 */
package com.prisaria.muboCoreKit.models

enum class CoinsSourceType {
    appStore,
    playStore,
    gift,
    reward
}
