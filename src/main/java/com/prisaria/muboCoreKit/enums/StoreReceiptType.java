package com.prisaria.muboCoreKit.enums;

/**
 * This enum defines types of store receipts for In-App Purchase.
 */
public enum StoreReceiptType {

    /**
     * An Apple App Store receipt
     */
    appStore,

    /**
     * An Google Play Store receipt
     */
    playStore

}
