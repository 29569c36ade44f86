package com.prisaria.muboCoreKit.models

/**
 * This class represents a device on which the app is running.
 */
data class Device(
    var id: String,
    var name: String,
    var platformType: String? = null,
    var platformInfo: String? = null
) {
    /**
     * Devices are equal by id alone. Name and platform fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is Device && (other.id == this.id)
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
