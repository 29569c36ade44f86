/*
 * Event carrying a message text together with voter info; equality adds both values to the base
 * comparison.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo
import com.prisaria.muboCoreKit.models.VoterInfo

class MessageSendUpdateEvent(
    id: String,
    baseInfo: BaseInfo,
    var message: String,
    var voterInfo: VoterInfo
) : AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.messageSend) {
    override fun equals(obj: Any?): Boolean {
        return super.equals(obj) && obj is MessageSendUpdateEvent
                && obj.message == message && obj.voterInfo == voterInfo
    }
}
