package com.prisaria.muboCoreKit.enums;

/**
 * This enum defines possible states of purchased items.
 */
public enum PurchasedItemState {

    /**
     * The item is not being used, but the user has a validated receipt for it.
     */
    unused,

    /**
     * The item is in use by the user and its Musicbox limit has not been exceeded.
     */
    active,

    /**
     * This item is not in use anymore by the user as its Musicbox limit has been exceeded.
     */
    expired,

    /**
     * This item has been killed by the user and will be expired shortly.
     */
    killed

}
