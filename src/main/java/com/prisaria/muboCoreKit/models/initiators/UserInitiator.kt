/*
 * Initiator for a client on a device, whose role flags derive from the client type; its explicit
 * equals and hashCode replace the ones the data class would generate.
 */
package com.prisaria.muboCoreKit.models.initiators

import com.prisaria.muboCoreKit.enums.ClientType
import com.prisaria.muboCoreKit.enums.InitiatorType
import com.prisaria.muboCoreKit.models.Device

data class UserInitiator(
    override var device: Device,
    var clientType: ClientType
) : AbstractInitiator() {

    override var type: InitiatorType = InitiatorType.user

    /**
     * True for musicboxIOS or musicboxAndroid; isVoter mirrors this for the voter types.
     */
    override val isMusicbox: Boolean
        get() = clientType == ClientType.musicboxIOS || clientType == ClientType.musicboxAndroid

    override val isVoter: Boolean
        get() = clientType == ClientType.voterIOS || clientType == ClientType.voterAndroid

    // Equality compares device and client type only
    override fun equals(other: Any?): Boolean {
        return if (other is UserInitiator) {
            other.device == this.device && other.clientType == this.clientType
        } else {
            false
        }
    }

    /**
     * Folds device, client type, then type into one value with the multiplier 31.
     */
    override fun hashCode(): Int {
        return (device.hashCode() * 31 + clientType.hashCode()) * 31 + type.hashCode()
    }
}
