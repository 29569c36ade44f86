package com.prisaria.muboCoreKit.enums;

/**
 * This enum defines features of App purchase upgrades. The "IncreasedPlaylistEntriesLimitUpgrade"
 * increases the playlist entries limit. For every purchased upgrade of this type, this limit is
 * increased accordingly.
 */
public enum UpgradeFeatureType {
    /**
     * Must equal the JSON "type" text that UpgradeFeatureFactory parses.
     */
    increasedPlaylistEntriesLimit
}
