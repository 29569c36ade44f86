/*
 * String constants, one per app role and platform, naming each kind of client as plain text.
 */
package com.prisaria.muboClientKit.enums;

public class ClientType {

    public static final String musicboxAndroid = "musicboxAndroid";
    public static final String musicboxIOS = "musicboxIOS";

    public static final String voterAndroid = "voterAndroid";
    public static final String voterIOS = "voterIOS";

}
