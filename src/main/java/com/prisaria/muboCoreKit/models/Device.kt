package com.prisaria.muboCoreKit.models

/**
 * This class represents a device on which the app is running.
 */
data class Device(
    var identifier: String,
    var name: String,
    var systemName: String? = null,
    var systemVersion: String? = null
) {
    /**
     * Devices are equal by identifier alone. Name and system fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is Device && (other.identifier == this.identifier)
    }

    override fun hashCode(): Int {
        var result = identifier.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (systemName?.hashCode() ?: 0)
        result = 31 * result + (systemVersion?.hashCode() ?: 0)
        return result
    }
}
