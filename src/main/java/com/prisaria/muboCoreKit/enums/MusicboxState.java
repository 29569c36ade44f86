package com.prisaria.muboCoreKit.enums;

/**
 * This enum defines possible states a Musicbox can be in.
 */
public enum MusicboxState {

    /**
     * The Musicbox is stopped and closed for all voters and listeners
     */
    stopped,

    /**
     * The Musicbox is started and open for all voters and listeners
     */
    started,

    /**
     * The Musicbox is started but paused. It is open for all voters and listeners so new
     * entries can be added and votes can still be submitted, but no new tracks will be started.
     */
    paused

}
