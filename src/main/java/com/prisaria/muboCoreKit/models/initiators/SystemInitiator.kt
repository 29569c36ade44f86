/*
 * Initiator tagged system with no device and neither role; the deserializer builds it without
 * reading any fields beyond type.
 */
package com.prisaria.muboCoreKit.models.initiators

import com.prisaria.muboCoreKit.enums.InitiatorType
import com.prisaria.muboCoreKit.models.Device

class SystemInitiator : AbstractInitiator() {
    override var type: InitiatorType = InitiatorType.system

    override val device: Device? = null

    override val isMusicbox: Boolean = false
    override val isVoter: Boolean = false
}
