/*
 * Lists the voter and musicbox client apps, each for iOS and Android.
 */
package com.prisaria.muboCoreKit.enums;

public enum ClientType {
    voterIOS, musicboxIOS,
    voterAndroid, musicboxAndroid
}
