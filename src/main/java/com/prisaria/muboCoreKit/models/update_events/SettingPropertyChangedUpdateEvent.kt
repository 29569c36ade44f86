/*
 * Models a change of a musicbox setting as an update event, holding which property changed and its
 * new value of any type. Gson maps the JSON key musicboxSettingProperty onto musicboxProperty.
 * Equality and hash build on the parent's, adding the property and the value.
 */
package com.prisaria.muboCoreKit.models.update_events

import com.google.gson.annotations.SerializedName
import com.prisaria.muboCoreKit.enums.MusicboxProperty
import com.prisaria.muboCoreKit.enums.MusicboxUpdateEventType
import com.prisaria.muboCoreKit.models.BaseInfo

class SettingPropertyChangedUpdateEvent(
    id: String,
    baseInfo: BaseInfo,
    @SerializedName("musicboxSettingProperty")
    var musicboxProperty: MusicboxProperty,
    var value: Any
): AbstractMusicboxUpdateEvent(id, baseInfo, MusicboxUpdateEventType.settingPropertyChanged) {
    /**
     * Callers cast the result to the type the property carries; a wrong cast fails with
     * ClassCastException where the caller uses the result.
     */
    fun changedPropertyValue(): Any {
        return value
    }

    override fun equals(other: Any?): Boolean {
        if (
            super.equals(other) &&
            other is SettingPropertyChangedUpdateEvent
        ) {
            // The value's own equals decides here, so an Int 1 and a Long 1 stored as value make
            // unequal events.
            return (
                other.musicboxProperty == musicboxProperty &&
                other.value == value
            )
        }

        return false
    }

    override fun hashCode(): Int {
        var result = super.hashCode()

        result = 31 * result + musicboxProperty.hashCode()
        result = 31 * result + value.hashCode()

        return result
    }
}
