/*
 * Base for initiator kinds: a mutable type tag, an optional device and musicbox and voter role
 * flags.
 */
package com.prisaria.muboCoreKit.models.initiators

import com.prisaria.muboCoreKit.enums.InitiatorType
import com.prisaria.muboCoreKit.models.Device

abstract class AbstractInitiator {
    abstract var type: InitiatorType
    abstract val device: Device?

    abstract val isMusicbox: Boolean
    abstract val isVoter: Boolean
}
