package com.prisaria.muboCoreKit.enums;

/**
 * This enum defines the origin of an Upgrade that has been purchased in-app.
 */
public enum UpgradeOrigin {

    /**
     * The upgrade has been purchased via the App Store or Play Store (Android)
     */
    purchase,

    /**
     * The upgrades has been obtained via a present
     */
    present

}
